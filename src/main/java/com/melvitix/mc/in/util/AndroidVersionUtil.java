/*
 * Reports whether the device runs API level 23 (Android 6.0) or newer.
 */
package com.melvitix.mc.in.util;

import android.os.Build;

public class AndroidVersionUtil {

    public static boolean isOver6() {
        int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            return true;//是6.0或者更新的版本
        }
        return false;
    }
}
