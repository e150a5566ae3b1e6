/*
 * Returns the display height in pixels from the context's display metrics.
 */
package com.melvitix.vpplus.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
