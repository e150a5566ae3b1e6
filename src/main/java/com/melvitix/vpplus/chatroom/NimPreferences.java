/*
 * Saves and reads the screen count in the private "nim_chatroom" preferences under "screen_sum",
 * returning 1 when nothing was saved.
 */
package com.melvitix.vpplus.chatroom;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvitix.vpplus.VPApplication;

/**
 * 视频会议的本地设置
 */
public class NimPreferences {
    private static final String KEY_SCREEN_SUM = "screen_sum";

    public static void saveScreenSum(int sum) {
        // apply writes to disk in the background, but getScreenSum sees the new value at once.
        getSharedPreferences().edit().putInt(KEY_SCREEN_SUM, sum).apply();
    }

    public static int getScreenSum() {
        return getSharedPreferences().getInt(KEY_SCREEN_SUM, 1);
    }

    private static SharedPreferences getSharedPreferences() {
        return VPApplication.getAppContext().getSharedPreferences("nim_chatroom", Context.MODE_PRIVATE);
    }
}
