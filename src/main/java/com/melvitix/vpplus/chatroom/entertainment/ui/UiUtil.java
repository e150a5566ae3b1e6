/*
 * Reads screen sizes in pixels from the resources and from the window manager.
 */
package com.melvitix.vpplus.chatroom.entertainment.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class UiUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        // Looks up the platform dimen by name. When it is absent the id is 0 and the height
        // reported is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 虚拟按键栏高度：真实屏幕高度减去可用高度
     */
    public static int getVirtualBarHeigh(Context context) {
        android.view.WindowManager windowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(real);
        // Real display height minus usable height; for example, 2340 real and 2210 usable gives
        // 130. Clamped at 0 so the result is never negative.
        return Math.max(0, real.heightPixels - getScreenHeight(context));
    }
}
