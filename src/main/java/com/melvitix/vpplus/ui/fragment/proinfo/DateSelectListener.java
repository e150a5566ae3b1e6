/*
 * Opens the day view for a date picked in the month calendar. It pushes a ProInfoFragment for that
 * day through the owning CalendarFragment.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.views.calendar.OnDateSelectListener;

import java.util.Calendar;

final class DateSelectListener implements OnDateSelectListener {
    final CalendarFragment fragment;

    DateSelectListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and goes to ProInfoFragment.newInstance unchanged, so a
        // pick in the first month of the year passes 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        BaseFragment dailyFragment = ProInfoFragment.newInstance(year, month, day);
        fragment.openProInfo(dailyFragment);
    }
}
