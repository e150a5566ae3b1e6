/*
 * Receives the logout broadcast and only logs the alertMsg extra as the reason; it changes no
 * state and starts nothing.
 */
package com.melvitix.mc.im.demo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

/**
 * 用户登出广播接收类
 */
public class LoginOutReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtils.makeLogTag(LoginOutReceiver.class);
	public LoginOutReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getStringExtra("logoutType");
        // A missing alertMsg extra comes back as null and is logged as "null".
        String alert = intent.getStringExtra("alertMsg");
        Log.i(TAG, ">>>>>> 收到登出广播通知,登出原因：" + alert);
	}

}
