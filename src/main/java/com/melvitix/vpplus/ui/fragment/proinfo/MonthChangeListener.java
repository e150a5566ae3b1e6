/*
 * Reloads the work logs whenever the calendar moves to another month, by calling the fragment's
 * delayed loadMonth.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import com.melvitix.vpplus.views.calendar.CalendarView;

final class MonthChangeListener implements CalendarView.OnMonthChangeListener {
    final CalendarFragment fragment;

    MonthChangeListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMonthChanged() {
        fragment.loadMonth();
    }
}
