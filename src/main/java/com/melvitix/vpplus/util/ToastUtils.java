package com.melvitix.vpplus.util;

import android.content.Context;

/**
 * The same shared toast as ToastUtils2.
 */
public final class ToastUtils {

    public static void showToast(Context context, String message) {
        ToastUtils2.showToast(context, message);
    }
}
