/*
 * Hosts the login fragment, connects a LoginPresenter to it, and gathers a device location before
 * login. onStart attaches a listener to the application's BaiduMapManager. If the phone-state and
 * both location permissions are already held it calls startLogin at once; otherwise it requests
 * them, and the permission callback calls startLogin only when none was denied. startLogin picks a
 * location option, runs a StartupTask and starts the location client. The first usable fix stores
 * latitude and longitude in Constants, where LoginPresenter reads them, and then stops location.
 * onStop detaches the listener and stops location.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.baidumap.manager.BaiduMapManager;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.util.Constants;
import com.melvitix.vpplus.util.StartupTask;
import com.melvitix.vpplus.util.ToastUtils2;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {

	/**
	 * A caller's intent is reused with its extras and retargeted at this activity. CLEAR_TOP
	 * finishes any activities above an existing instance, and that instance then gets the intent
	 * through onNewIntent.
	 */
	public static void launch(Intent intent, Context context, ArrayList<String> urls,
			String type) {
		if (intent == null) {
			intent = new Intent(context, LoginActivity.class);
		} else {
			intent.setClass(context, LoginActivity.class);
		}
		intent.putStringArrayListExtra("urls", urls);
		intent.putExtra("skip_type", type);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	private void startLogin() {
		// A "from" of 0 (also the default when the extra is absent) selects the default option and
		// 1 the alternate; any other value keeps the current option.
		int extra = getIntent().getIntExtra("from", 0);
		if (extra == 0) {
			locationHelper.setOption(locationHelper.getDefaultOption());
		} else if (extra == 1) {
			locationHelper.setOption(locationHelper.getAlternateOption());
		}
		// Each call starts a new thread, so every onStart that reaches here runs StartupTask
		// again.
		new Thread(new StartupTask()).start();
		// start the location client unless it is already running
		BaiduMapManager manager = locationHelper;
		// The isStarted check and start run under the manager's lock, so they do not interleave
		// with other code holding the same lock.
		synchronized (manager.lock) {
			if (manager.client != null && !manager.client.isStarted()) {
				manager.client.start();
			}
		}
	}
	
	//动态申请定位，读取手机状态权限
	public static final String[] PERMISSIONS = new String[]{
			android.Manifest.permission.READ_PHONE_STATE,//设备唯一标识属于手机状态权限组
			android.Manifest.permission.ACCESS_COARSE_LOCATION,//大致位置属于位置权限组
			android.Manifest.permission.ACCESS_FINE_LOCATION,//精确位置属于位置权限组
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
		String type = getIntent().getStringExtra("skip_type");
		// After recreation the fragment manager may already hold the fragment under its class
		// name, so it is reused rather than added twice. A new presenter is created whenever the
		// field is null and hooks itself to the fragment.
		if (loginFragment == null) {
			loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName());
			if (loginFragment == null) {
				loginFragment = LoginFragment.newInstance(urls, type);
			}
			new LoginPresenter(this, loginFragment);
		}
		if (!loginFragment.isAdded()) {
			addFragment(R.id.fragment_container, loginFragment);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the newest "from" extra available to startLogin on the next onStart.
		setIntent(intent);
	}

	LoginFragment loginFragment;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any denied permission shows a toast and skips startLogin. An empty grantResults array
		// passes the loop and still starts login.
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				ToastUtils2.showToast(this, "应用权限被禁止,请检查您的权限设置");
				return;
			}
		}
		startLogin();
	}
	
	private BaiduMapManager locationHelper;
	private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
		
        @Override
		public void onReceiveLocation(BDLocation location) {
            // Server-error results are ignored, and location keeps running until a usable fix
            // arrives or onStop runs.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                StringBuilder sb = new StringBuilder();
                sb.append(location.getLocType()).append("\n纬度：")// 获取类型
                        .append(location.getLatitude())
                        .append("经度：")
                        .append(location.getLongitude());
                Constants.cachedCode = location.getLatitude()+"".trim();
				Constants.cachedText = location.getLongitude()+"".trim();
                // Stopping here means only one location is cached per start.
                locationHelper.stopLocation();
            }

        }
		
	};
	
	@Override
	public void onStart() {
		super.onStart();
		// The manager belongs to the application object. The listener added here is removed in
		// onStop, so each add is paired with one removal.
		locationHelper = ((VPApplication) getApplication()).clickCounter;
		locationHelper.addListener(locationListener);
		// All three permissions are required. The request code 100 is not checked in
		// onRequestPermissionsResult.
		if (hasPermission(PERMISSIONS[0]) && hasPermission(PERMISSIONS[1]) && hasPermission(PERMISSIONS[2])) {
			startLogin();
		} else {
			ActivityCompat.requestPermissions(this, PERMISSIONS, 100);
		}
	}

	@Override
	public void onStop() {
		// The listener is detached first, so a fix that arrives while location is stopping is not
		// written to Constants.
		locationHelper.removeListener(locationListener);
		locationHelper.stopLocation();
		super.onStop();
	}
}
