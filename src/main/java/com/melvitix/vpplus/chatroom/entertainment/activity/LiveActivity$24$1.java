/*
 * When run, requests fixed landscape orientation on the activity held by the LiveActivity$24
 * listener.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.content.pm.ActivityInfo;

/**
 * 切换到横屏直播
 */
final class LiveActivity$24$1 implements Runnable {
    final LiveActivity$24 listener;

    LiveActivity$24$1(LiveActivity$24 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
