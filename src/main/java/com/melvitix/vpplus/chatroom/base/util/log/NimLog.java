/*
 * Forwards error messages to Android's Log.e with the given tag.
 */
package com.melvitix.vpplus.chatroom.base.util.log;

import android.util.Log;

public class NimLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
