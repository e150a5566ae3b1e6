/*
 * Toast helpers in short and long forms. The plain ones must be called on the main thread;
 * ToastRunOnUI posts to the main looper so it can be called from any thread.
 */
package com.melvitix.mc.in.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 提示工具类
 */
public class ToastUtils {

    public static void Toast(Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void ToastLong(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * 可在子线程调用，提示在主线程显示
     */
    public static void ToastRunOnUI(final Context context, final String msg) {
        // A new main-looper handler is made on each call. The toast appears after the main
        // thread's current work, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast(context, msg);
            }
        });
    }
}
