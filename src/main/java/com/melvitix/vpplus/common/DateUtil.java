package com.melvitix.vpplus.common;

/**
 * Dates as the server sees them.
 */
public final class DateUtil {
    /**
     * The server's today (yyyy-MM-dd) from the parameters loaded at login.
     */
    public static String getToday() {
        return AppState.limitInfo.getToday();
    }
}
