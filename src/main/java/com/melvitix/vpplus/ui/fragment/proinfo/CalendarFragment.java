/*
 * Shows a month calendar of work logs and fetches the logs for whichever month is displayed. A
 * refresh or a month change calls loadMonth, which waits 800 ms on the main thread, works out the
 * first and last day of the shown month and requests "calendarQuery.json" for that range with a
 * MonthLogsCallback. That callback fills AppState.workLogsByDate and redraws the grid. Tapping a
 * date opens ProInfoFragment for that day, and the today button moves the calendar to today.
 * calendarView stays null until onViewCreated, so loadMonth's runnable needs the view to exist.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.views.calendar.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class CalendarFragment extends BaseFragment {

    public static CalendarFragment newInstance() {
        Bundle args = new Bundle();
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }
    CalendarView calendarView;
    ImageView fabToday;
    /**
     * Shared with MonthLogsCallback, which builds the day keys of AppState.workLogsByDate with it,
     * so its pattern decides how logs are grouped by day.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private Handler handler = new Handler(Looper.getMainLooper());

    void loadMonth() {
        // Every call posts its own runnable and request, so three quick month changes send three
        // requests, each 800 ms after its change.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = calendarView.getCurrentMonth();
                // Moving to day 1 first lets getActualMaximum read the shown month's length, so a
                // 30-day month gives an interval from day 1 to day 30.
                calendar.set(Calendar.DATE, 1);
                Date firstDayOfMonth = calendar.getTime();
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                Date lastDayOfMonth = calendar.getTime();
                String start = dateFormat.format(firstDayOfMonth);
                String end = dateFormat.format(lastDayOfMonth);
                JSONObject params = new JSONObject();
                try {
                    params.put("intervalStart", start);
                    params.put("intervalEnd", end);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestData("calendarQuery.json", params, new MonthLogsCallback(CalendarFragment.this));
            }
        }, 800L);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_calendarlist;
    }

    @Override
    public void onRefresh() {
        loadMonth();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.title_my_worklog);

        calendarView = (CalendarView) view.findViewById(R.id.dayPickerView);
        fabToday = (ImageView) view.findViewById(R.id.fabToday);
        fabToday.setOnClickListener(new TodayClickListener(this));
        calendarView.setOnDateSelectListener(new DateSelectListener(this));
        calendarView.setOnMonthChangeListener(new MonthChangeListener(this));
    }

}
