/*
 * Handles the reply to a calendarDelete request made from a day page. The log is given status "0"
 * and appended to AppState.submittedWorkLogs, and then the current week is queried again so
 * QueryCallback rebuilds the pages.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.WorkLog;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class AddDraftCallback extends ResponseHandler {
    final ProInfoFragment fragment;
    final WorkLog log;

    AddDraftCallback(final ProInfoFragment fragment, WorkLog item) {
        this.fragment = fragment;
        this.log = item;
    }

    @Override
    public void handleResponse(String responseString) {
        log.setTSStatus("0");
        AppState.submittedWorkLogs.add(log);


        //处理按钮状态，防止点击过快
        fragment.addButton.setEnabled(false);
        fragment.saveButton.setEnabled(false);
        fragment.submitButton.setEnabled(false);

        // With Sunday as first day of the week, DAY_OF_WEEK 1 moves the shared calendar to the
        // week's Sunday, and adding 6 reaches Saturday, where the calendar is left. The three
        // buttons stay disabled until QueryCallback enables them.
        fragment.calendar.set(Calendar.DAY_OF_WEEK, 1);
        Date startDate = fragment.calendar.getTime();
        fragment.calendar.add(Calendar.DAY_OF_WEEK, 6);
        Date endDate = fragment.calendar.getTime();

        fragment.weekTitle.setText(fragment.getResources().getString(R.string.text_title_calender, ProInfoFragment.dotDateFormat.format(startDate), ProInfoFragment.dotDateFormat.format(endDate)));
        String intervalStart = ProInfoFragment.isoDateFormat.format(startDate);
        String intervalEnd = ProInfoFragment.isoDateFormat.format(endDate);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("intervalStart", intervalStart);
            jsonObject.put("intervalEnd", intervalEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.requestData("calendarQuery.json", jsonObject, new QueryCallback(fragment));
    }
}
