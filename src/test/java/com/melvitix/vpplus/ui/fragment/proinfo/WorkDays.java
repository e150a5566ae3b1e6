package com.melvitix.vpplus.ui.fragment.proinfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.views.calendar.CalendarView;
import com.melvitix.vpplus.views.calendar.DayView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Days of the seeded work logs, as the server's today (limitInfo) places them, and the calendar cells that show them. */
final class WorkDays {
    private WorkDays() {
    }

    static LocalDate today() {
        return LocalDate.parse(AppState.limitInfo.getToday());
    }

    /** A working day inside the fill-in window with no seeded log of 王强 (his logs are on days -6 to -3). */
    static LocalDate emptyWorkday() {
        for (int back : new int[]{1, 2, 7}) {
            LocalDate d = today().minusDays(back);
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                return d;
            }
        }
        throw new AssertionError("no empty working day");
    }

    /** The calendar's cell of this day, paging the month calendar there with its arrows. */
    static DayView cell(CalendarFragment fragment, LocalDate day) {
        CalendarView calendarView = fragment.calendarView;
        while (true) {
            Calendar shown = calendarView.getCurrentMonth();
            int diff = (day.getYear() - shown.get(Calendar.YEAR)) * 12 + day.getMonthValue() - 1 - shown.get(Calendar.MONTH);
            if (diff == 0) {
                break;
            }
            calendarView.findViewById(diff < 0 ? R.id.btnPre : R.id.btnNext).performClick();
            Await.idleFor(100);
        }
        final DayView[] found = new DayView[1];
        WorkSession.until(() -> {
            View page = calendarView.pager.findViewById(calendarView.pager.getCurrentItem());
            RecyclerView grid = page == null ? null : (RecyclerView) page.findViewById(R.id.monthGrid);
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                DayView cell = (DayView) grid.getChildAt(i);
                if (cell.isEnabled() && String.valueOf(day.getDayOfMonth()).equals(cell.dayText)) {
                    found[0] = cell;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /**
     * Taps the view with the device clock read outside 03:00-05:00, the hours in which the app
     * refuses new entries: when the test runs in those hours the tap happens three hours later.
     */
    static void clickOutsideNight(View view) {
        TimeZone zone = TimeZone.getDefault();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 3 && hour < 5) {
            TimeZone.setDefault(new SimpleTimeZone(zone.getRawOffset() + 3 * 3600_000, "later"));
        }
        try {
            view.performClick();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Taps the view with the device clock reading half past the given hour (the date may move). */
    static void clickAt(int hour, View view) {
        TimeZone zone = TimeZone.getDefault();
        long dayMs = 24 * 3600_000L;
        long offset = Math.floorMod(hour * 3600_000L + 30 * 60_000L - Math.floorMod(System.currentTimeMillis(), dayMs), dayMs);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > dayMs / 2 ? offset - dayMs : offset), "at" + hour));
        try {
            view.performClick();
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
