/*
 * Shows the splash layout with a fade-in. A background thread started in onStart then routes to
 * the main screen or the login screen after about two seconds. When a login session exists, the
 * thread first loads the saved data and opens the socket connection for the session's user, and it
 * subtracts the time that took from the wait. onStop interrupts the thread, so leaving the splash
 * stops it before it starts the next screen.
 */
package com.melvitix.mc.im.demo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.broadcast.LoginMC;
import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.mc.imdemo_v2.R;

import java.io.File;

/**
 * open screen interface
 * 
 */

public class SplashActivity extends BaseActivity {
	
	/**
	 * Minimum splash duration in milliseconds, used by both the logged-in and logged-out branches.
	 */
	private final static int sleepTime = 2000;

	private Thread splashThread;

	private String getVersion() {
		PackageManager packageManager = getPackageManager();
		String versionName = "版本号错误";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@SuppressLint("SdCardPath")
	public void initFile() {
		// Creates the fixed external directory when it is absent; the result of mkdirs is not
		// checked.
		File file = new File("/sdcard/mc");
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// setContentView runs before super.onCreate here. The inflated view is kept so the 1500 ms
		// alpha animation from 0.3 to 1.0 can run on it.
		View view = View.inflate(this, R.layout.mc_activity_splash, null);
		setContentView(view);

		super.onCreate(savedInstanceState);
		initFile();

		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1500);
		view.startAnimation(animation);
	}

	@Override
	protected void onStart(){
		super.onStart();

		splashThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent;
				// check login
				if(MC_IM.getInstance().isLogined()) {
					long start = System.currentTimeMillis();
					// load the saved contacts, groups, conversations and tags, and reconnect
					LoginMC.getInstance().mcDataInit();
					WebSocketClientManager.getInstance().connect(MC_IM.getInstance().getSessionManager().getUserName());
					// Example: if data init and connect take 500 ms, the thread sleeps 1500 ms; at
					// 2000 ms or more it does not sleep at all.
					long costTime = System.currentTimeMillis() - start;
					//wait
					if (sleepTime - costTime > 0) {
						try {
							Thread.sleep(sleepTime - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}
					// When no sleep happened, this is the only check that catches an interrupt
					// from onStop before navigating.
					if (Thread.currentThread().isInterrupted()) return;
					intent = new Intent(SplashActivity.this, ImMainActivity.class);
					startActivity(intent);
					finish();
				} else {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						return;

					}
					if (Thread.currentThread().isInterrupted()) return;
					intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		splashThread.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Interrupting wakes a sleeping thread with InterruptedException, so run returns without
		// navigating; onStart creates a new thread if the screen becomes visible again.
		if (splashThread != null) {
			splashThread.interrupt();
			splashThread = null;
		}
	}
}
