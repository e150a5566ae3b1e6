/*
 * When run, requests fixed portrait orientation on the activity held by the LiveActivity$24
 * listener.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.content.pm.ActivityInfo;

/**
 * 切换到竖屏直播
 */
final class LiveActivity$24$2 implements Runnable {
    final LiveActivity$24 listener;

    LiveActivity$24$2(LiveActivity$24 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
