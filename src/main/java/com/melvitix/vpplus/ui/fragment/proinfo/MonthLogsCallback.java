/*
 * Turns the month query response into the shared per-day work log map and redraws the visible
 * month grid. It also merges in logs from AppState.submittedWorkLogs and then empties that list.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.views.calendar.CalendarView;

import java.util.ArrayList;
import java.util.Date;

final class MonthLogsCallback extends ApiCallback {
    final CalendarFragment fragment;

    MonthLogsCallback(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(String response) {
        // Clearing first drops entries from the month shown before, so the map holds only this
        // response plus the submitted logs.
        AppState.workLogsByDate.clear();
        ArrayList<WorkLog> workLogs = WorkLog.getObjList(response);
        for (int i = 0; i < workLogs.size(); i++) {
            WorkLog log = workLogs.get(i);
            // Logs are keyed by their start day in "yyyy-MM-dd", so two logs starting at 09:00 and
            // at 15:00 on the same day end up in one list of two.
            String logDate = CalendarFragment.dateFormat.format(new Date(log.getStartTime()));
            ArrayList<WorkLog> dayWorkLogs = AppState.workLogsByDate.get(logDate);
            if (dayWorkLogs == null) {
                dayWorkLogs = new ArrayList<>();
            }
            dayWorkLogs.add(log);
            // The put is what stores a newly created list; for an existing list it simply writes
            // the same list back.
            AppState.workLogsByDate.put(logDate, dayWorkLogs);
        }
        // Logs deleted in the week view (status "0") join their day's list, so a day whose last
        // log was deleted still gets its status redrawn.
        for (int i = 0; i < AppState.submittedWorkLogs.size(); i++) {
            WorkLog log = AppState.submittedWorkLogs.get(i);
            String logDate = CalendarFragment.dateFormat.format(new Date(log.getStartTime()));
            ArrayList<WorkLog> dayWorkLogs = AppState.workLogsByDate.get(logDate);
            if (dayWorkLogs == null) {
                dayWorkLogs = new ArrayList<>();
            }
            dayWorkLogs.add(log);
            AppState.workLogsByDate.put(logDate, dayWorkLogs);
        }
        CalendarView calendarView = fragment.calendarView;
        // The page view is looked up by an id equal to the pager's current index, so the month
        // pages must carry their position as their view id.
        View ret = calendarView.pager.findViewById(calendarView.pager.getCurrentItem());
        RecyclerView monthGrid = (RecyclerView) ret.findViewById(R.id.monthGrid);
        monthGrid.getAdapter().notifyDataSetChanged();
        // Emptying the list after the merge means each submitted log is added to the map on one
        // response only.
        AppState.submittedWorkLogs.clear();
    }
}
