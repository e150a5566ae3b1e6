/*
 * Handles the reply to a calendarSave request. On success it renews requestId, empties the local
 * drafts and queries the week again so QueryCallback shows the reloaded logs. shouldHandle shows
 * the extracted error text and also renews requestId.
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

final class SaveCallback extends ResponseHandler {
    final ProInfoFragment fragment;

    SaveCallback(final ProInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(String responseString) {
        fragment.requestId = System.currentTimeMillis() + Math.random() + "_android";

        // Drafts are cleared before the query, and QueryCallback refills them from the reply.
        AppState.draftWorkLogs.clear();
        //处理按钮状态，防止点击过快
        fragment.addButton.setEnabled(false);
        fragment.saveButton.setEnabled(false);
        fragment.submitButton.setEnabled(false);

        // Moves to the week's Sunday and then Saturday to build the query range, leaving the
        // shared calendar on Saturday.
        fragment.calendar.set(Calendar.DAY_OF_WEEK, 1);
        Date startDate = fragment.calendar.getTime();
        fragment.calendar.add(Calendar.DAY_OF_WEEK, 6);
        Date endDate = fragment.calendar.getTime();

        fragment.weekTitle.setText(fragment.getResources().getString(R.string.text_title_calender, ProInfoFragment.dotDateFormat.format(startDate), ProInfoFragment.dotDateFormat.format(endDate)));
        String intervalStart = ProInfoFragment.isoDateFormat.format(startDate);
        String intervalEnd = ProInfoFragment.isoDateFormat.format(endDate);

        JSONObject queryObject = new JSONObject();
        try {
            queryObject.put("intervalStart", intervalStart);
            queryObject.put("intervalEnd", intervalEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.requestData("calendarQuery.json", queryObject, new QueryCallback(fragment));
    }

    @Override
    public boolean shouldHandle(String responseString) {
        // Returns true after the toast and the requestId renewal, without reloading the week.
        ToastUtils2.showToast(fragment.activity, extractErrorMessage(responseString));

        fragment.requestId = System.currentTimeMillis() + Math.random() + "_android";
        return true;
    }
}
