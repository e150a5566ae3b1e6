/*
 * Lists the work logs of one selected day in a RecyclerView. showLogsForDate collects the matching
 * approved logs and then the draft logs from AppState, and puts them into the adapter's list. The
 * adapter is created in onViewCreated, which also hands it itemListener, so itemListener must be
 * set before the view is created for item clicks to reach it.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.ui.adapter.WorkLogAdapter;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class WeekFragment extends BaseFragment  {
    WorkLogAdapter adapter;
    WorkLogAdapter.OnWorkLogClickListener itemListener;
    private RecyclerView recyclerView;
    /**
     * Same day pattern as CalendarFragment.dateFormat, so a selected date string in that form
     * matches its day keys.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static WeekFragment newInstance() {
        WeekFragment fragment = new WeekFragment();
        return fragment;
    }

    private ArrayList<WorkLog> workLogs = new ArrayList<>();

    /**
     * selectedDate must be a "yyyy-MM-dd" string. Approved logs come first, then drafts, each kept
     * in its source order.
     */
    public void showLogsForDate(String selectedDate) {
        ArrayList<WorkLog> dayWorkLogs = new ArrayList<>();
        for (WorkLog workLog : AppState.approvedWorkLogs) {
            String logDate = dateFormat.format(new Date(workLog.getStartTime()));
            // A log is kept only when its start time, formatted as a day, equals the selected
            // string exactly.
            if (selectedDate.equals(logDate)) {
                dayWorkLogs.add(workLog);
            }
        }
        for (WorkLog workLog : AppState.draftWorkLogs) {
            String logDate = dateFormat.format(new Date(workLog.getStartTime()));
            if (selectedDate.equals(logDate)) {
                dayWorkLogs.add(workLog);
            }
        }
        // With no adapter yet (view not created), the collected list is dropped and nothing is
        // shown.
        if (adapter != null) {
            adapter.workLogs.clear();
            adapter.workLogs.addAll(dayWorkLogs);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_pager_week, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (workLogs == null) {
            workLogs = new ArrayList<>();
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_work_info);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layout);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts from workLogs, which is empty unless something filled it before the
        // view was created.
        adapter = new WorkLogAdapter(getContext(), workLogs);
        adapter.listener = itemListener;
        recyclerView.setAdapter(adapter);
    }
}
