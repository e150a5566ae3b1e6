package com.melvitix.vpplus.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.melvitix.vpplus.R;

/**
 * Gives the status bar the app's primary colour.
 */
public final class StatusBarHelper {

    public static void applyStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
    }
}
