/*
 * Converts density-independent pixels to whole pixels, rounding to the nearest pixel.
 */
package com.melvitix.vpplus.util;

import android.content.Context;

public final class DensityUtil {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds: 3dp at density 1.5 gives 4.5 + 0.5, which becomes
        // 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dipToPx(context, dp);
    }
}
