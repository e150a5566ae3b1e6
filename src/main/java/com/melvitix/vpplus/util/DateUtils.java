/*
 * Formats and parses yyyy-MM-dd strings through one shared formatter in the default time zone.
 */
package com.melvitix.vpplus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static String formatDate(long ts) {
        // A zero timestamp is treated as unset and gives "" rather than the epoch's date.
        if (ts == 0) {
            return "";
        }
        return dateFormat.format(new Date(ts));
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public static Date parseDate(String string) throws ParseException {
        return dateFormat.parse(string);
    }

}
