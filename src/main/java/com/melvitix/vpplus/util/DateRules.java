/*
 * Date checks against the device clock and against the shared AppState.limitInfo. They cover a
 * night time window, a rest-day lookup, a look-back limit and a clock open/close range. Date
 * strings use the yyyy-MM-dd form. A parse failure is printed and the check returns false. The
 * three checks that read limitInfo also return false when it is null.
 */
package com.melvitix.vpplus.util;

import android.text.TextUtils;

import com.melvitix.vpplus.common.AppState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DateRules {

    /**
     * Parsing a day-only pattern gives midnight of that day in the default time zone, which the
     * comparisons below rely on.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.CHINA);

    /**
     * True only strictly between 03:00:00 and 05:00:00 of the current day, so 04:30 gives true and
     * 05:10 gives false. Milliseconds are not cleared on the bounds.
     */
    public static boolean isInNightWindow() {
        boolean result = false;
        java.util.Calendar calTemp = java.util.Calendar.getInstance();
        java.util.Calendar cal3am = java.util.Calendar.getInstance();
        cal3am.set(java.util.Calendar.HOUR_OF_DAY, 3);
        cal3am.set(java.util.Calendar.MINUTE, 0);
        cal3am.set(java.util.Calendar.SECOND, 0);
        java.util.Calendar cal5am = java.util.Calendar.getInstance();
        cal5am.set(java.util.Calendar.HOUR_OF_DAY, 5);
        cal5am.set(java.util.Calendar.MINUTE, 0);
        cal5am.set(java.util.Calendar.SECOND, 0);
        java.util.Date date = calTemp.getTime();
        java.util.Date date3am = cal3am.getTime();
        java.util.Date date5am = cal5am.getTime();
        if (date.getTime() > date3am.getTime() && date.getTime() < date5am.getTime()) {
            result = true;
        }
        return result;
    }

    public static boolean isRestDay(String date) {
        if (AppState.limitInfo == null || TextUtils.isEmpty(date)) {
            return false;
        }
        // A date counts as a rest day only when the map sends it to an equal string. A missing key
        // gives null, and equals(null) is false.
        String restDay = AppState.limitInfo.getRestDayMap().get(date);
        return date.equals(restDay);
    }

    /**
     * The cut-off is today (taken from limitInfo, not the device) minus limitDays; with 7 it is
     * seven days earlier. When openStatus is 0, any date after the cut-off passes, including days
     * after today. Otherwise the date must lie in [cut-off, today], inclusive at both ends.
     */
    public static boolean isWithinLimit(String date) {
        boolean result = false;
        if (AppState.limitInfo != null) {
            int limitDays = AppState.limitInfo.getLimit().getParamValue();
            try {
                Date today = DATE_FORMAT.parse(AppState.limitInfo.getToday());
                java.util.Calendar calLimit = java.util.Calendar.getInstance();
                calLimit.setTime(today);
                calLimit.add(java.util.Calendar.DATE, -limitDays);
                Date dateSend = DATE_FORMAT.parse(date);
                boolean isClockExclusive2 = AppState.limitInfo != null
                        && AppState.limitInfo.getOpenStatus() == 0;
                if (isClockExclusive2 && dateSend.after(calLimit.getTime())) {
                    result = true;
                } else if (dateSend.compareTo(calLimit.getTime()) >= 0
                        && dateSend.compareTo(today) <= 0) {
                    result = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isWithinClockRange(String date) {
        boolean result = false;
        if (AppState.limitInfo != null) {
            JSONObject clock = AppState.limitInfo.getClock();
            if (clock != null) {
                // optLong yields 0 for a missing key. A missing CloseDate therefore rejects every
                // date after the epoch, and a missing OpenDate sets no lower bound.
                long closeDate = clock.optLong("CloseDate");
                long openDate = clock.optLong("OpenDate");
                try {
                    Date dateParsed = DATE_FORMAT.parse(date);
                    // Both bounds are inclusive. Because the parsed date is midnight, a CloseDate
                    // later on the same day still admits that day.
                    if (dateParsed.getTime() >= openDate
                            && dateParsed.getTime() <= closeDate) {
                        result = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
