/*
 * Converts dp to pixels with the display density, rounding half up: 3 dp at density 1.5 gives
 * (int)(4.5 + 0.5) = 5.
 */
package com.melvitix.mc.in.util;

import android.content.Context;

/**
 * dp与px转换
 */
public class DpPxUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
