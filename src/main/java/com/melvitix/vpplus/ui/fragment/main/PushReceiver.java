package com.melvitix.vpplus.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.ui.fragment.splash.SplashActivity;

/**
 * A tapped push notification: starts the main screen with the notification's extras (its
 * JPushInterface.EXTRA_EXTRA opens the page), or the launcher when nobody is logged in, whose
 * login hands the extras on to the main screen.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, AppState.loginId == null ? SplashActivity.class : MainActivity.class);
        start.putExtras(intent);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(start);
    }
}
