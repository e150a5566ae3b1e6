/*
 * Handles the reply to a calendarSubmit request. Like SaveCallback, it renews requestId, clears
 * the drafts and reloads the week. It also sets canSubmit back to true, in both handleResponse and
 * shouldHandle, after ActionClickListener cleared it to block a second submit.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.util.ToastUtils2;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class SubmitResponseCallback extends ResponseHandler {
    final ProInfoFragment fragment;

    SubmitResponseCallback(final ProInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(String responseString) {
        fragment.requestId = System.currentTimeMillis() + Math.random() + "_android";

        // Drafts are dropped here and rebuilt by QueryCallback from the reloaded week.
        AppState.draftWorkLogs.clear();


        fragment.addButton.setEnabled(false);
        fragment.saveButton.setEnabled(false);
        fragment.submitButton.setEnabled(false);

        fragment.calendar.set(Calendar.DAY_OF_WEEK, 1);
        Date startDate = fragment.calendar.getTime();
        fragment.calendar.add(Calendar.DAY_OF_WEEK, 6);
        Date endDate = fragment.calendar.getTime();

        fragment.weekTitle.setText(fragment.getResources().getString(R.string.text_title_calender, ProInfoFragment.dotDateFormat.format(startDate), ProInfoFragment.dotDateFormat.format(endDate)));
        String intervalStart = ProInfoFragment.isoDateFormat.format(startDate);
        String intervalEnd = ProInfoFragment.isoDateFormat.format(endDate);

        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("intervalStart", intervalStart);
            jsonObject1.put("intervalEnd", intervalEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fragment.requestData("calendarQuery.json", jsonObject1, new QueryCallback(fragment));

        // canSubmit is set after the query has been sent. The buttons themselves come back only
        // through QueryCallback or the two-second timer.
        fragment.canSubmit = true;
    }

    @Override
    public boolean shouldHandle(String responseString) {
        ToastUtils2.showToast(fragment.activity, extractErrorMessage(responseString));

        fragment.requestId = System.currentTimeMillis() + Math.random() + "_android";
        // Restoring canSubmit here lets the user submit again after the error message is shown.
        fragment.canSubmit = true;

        return true;
    }
}
