/*
 * Formats amounts with thousands grouping and exactly two decimals, optionally behind a yuan sign.
 */
package com.melvitix.vpplus.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class MoneyUtils {
    /**
     * For example, 1234567.5 formats as "1,234,567.50" and 0.005 keeps two decimals.
     */
    private static final NumberFormat formatter = new DecimalFormat("###,###,###,##0.00");

    public static String formatAmount(double amount) {
        return formatter.format(amount);
    }

    public static String formatYuan(String amount) {
        return String.format("¥%s", normalizeAmount(amount));
    }

    public static String formatYuanValue(double amount) {
        return String.format("¥%s", normalizeAmount(String.valueOf(amount)));
    }

    /**
     * An empty or null input gives "0.00". Text that does not parse as a double is returned
     * unchanged after printing the error, so "abc" ends up as "¥abc".
     */
    private static String normalizeAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            amount = formatter.format(0.0);
        } else {
            double val = 0.;
            try {
                val = Double.parseDouble(amount);
                amount = formatter.format(val);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return amount;
    }

}
