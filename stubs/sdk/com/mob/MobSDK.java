/*
 * Stand-in for MobSDK (com.mob, not served by any registry): the app only initialises it; it keeps
 * the application context for ShareSDK's share screen.
 */
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context context;

    private MobSDK() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
