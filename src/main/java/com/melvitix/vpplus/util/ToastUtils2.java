/*
 * Shows messages through one reused toast, centered and long, so a new message replaces the text
 * of the current toast instead of queueing another.
 */
package com.melvitix.vpplus.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtils2 {

    private static Toast toast;

    public static void showToast(Context context, String message) {
        if (toast == null) {
            // The application context is used so the cached static toast does not hold on to an
            // activity.
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // An empty message still updates the toast's text but shows nothing.
        if (!TextUtils.isEmpty(message)) {
            toast.show();
        }
    }

}
