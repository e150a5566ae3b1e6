package com.melvitix.vpplus.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvitix.vpplus.ActivityTracker;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.ui.fragment.splash.SplashActivity;

/**
 * A tapped push notification: hands the notification's extras to the running main screen (its
 * JPushInterface.EXTRA_EXTRA opens the page), or starts the launcher when nobody is logged in or
 * the main screen is closed, whose login hands the extras on to the main screen with its role menu.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean mainRunning = AppState.loginId != null && ActivityTracker.contains(MainActivity.class);
        Intent start = new Intent(context, mainRunning ? MainActivity.class : SplashActivity.class);
        start.putExtras(intent);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(start);
    }
}
