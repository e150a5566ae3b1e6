/*
 * Base activity that gives its subclasses network calls, a loading dialog, error reporting,
 * runtime permission requests and swipe-back gestures. request and requestSilently go through
 * requestNetwork, which checks connectivity, may show the loading dialog and posts JSON through
 * ApiClient. Replies go to handleResponse and failures go to handleError. Both turn problems into
 * ErrorEvents on the default EventBus unless the ResponseHandler's shouldHandle claims the
 * message. The activity listens on that bus only between onStart and onStop: it shows ErrorEvents
 * as toasts and answers LogoutEvents by opening LoginActivity in a fresh task.
 */
package com.melvitix.vpplus.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.event.BusEvent;
import com.melvitix.vpplus.event.ErrorEvent;
import com.melvitix.vpplus.event.LogoutEvent;
import com.melvitix.vpplus.ui.fragment.login.LoginActivity;
import com.melvitix.vpplus.ui.fragmentation.SupportActivity;
import com.melvitix.vpplus.util.StatusBarHelper;
import com.melvitix.vpplus.util.ToastUtils2;
import com.melvitix.vpplus.widget.iosprogress.LoadingDialog;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends SupportActivity implements SwipeBackLayout.SwipeBackCallback {
	/**
	 * Observers in touchListeners see every touch before swipe handling, and their boolean result
	 * is ignored.
	 */
	public interface TouchListener {
		boolean onTouch(MotionEvent event);
	}

	private static void postEvent(Object event) {
		EventBus.getDefault().post(event);

	}

	/**
	 * Pending permission callbacks keyed by request code; a second request with the same code
	 * replaces the earlier Runnables.
	 */
	private Map<Integer, Runnable> grantedCallbacks = new HashMap<Integer, Runnable>();

	private Map<Integer, Runnable> deniedCallbacks = new HashMap<Integer, Runnable>();

	/**
	 * Non-null while a dialog built by showLoading has not been dismissed; showLoading builds one
	 * only when this is null, so repeated calls don't stack dialogs.
	 */
	protected LoadingDialog loadingDialog;

	/**
	 * Created lazily on the first touch and released in finish.
	 */
	private SwipeBackLayout swipeBackHelper;

	/**
	 * The response path always hides the loading dialog; asyn only decides whether the dialog is
	 * shown at all.
	 */
	private void requestInternal(String url, JSONObject data, boolean asyn, ResponseHandler callback) {
		this.getClass().getSimpleName();
		requestNetwork(url, data, asyn, true, callback);
	}

	@Override
	public final Activity getActivity() {
		return this;
	}

	@TargetApi(23)
	public final void requestPermission(int requestCode, String permission,
			Runnable granted, Runnable denied) {
		// Before API 23 permissions are fixed at install time, so granted runs at once without a
		// check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			granted.run();
		} else {
			if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				granted.run();
			} else {
				// Both callbacks wait for onRequestPermissionsResult with the same requestCode.
				grantedCallbacks.put(requestCode, granted);
				deniedCallbacks.put(requestCode, denied);
				shouldShowRequestPermissionRationale(permission);
				requestPermissions(new String[] { permission }, requestCode);
			}
		}
	}

	/**
	 * Only text starting with '{' is inspected. An errcode other than the string "0" counts as
	 * failure, and so does a missing one, since optString then gives "". Example:
	 * {"errcode":3,"errmsg":"x"} hides loading and posts ErrorEvent("x") unless
	 * callback.shouldHandle, given the whole text, returns true. {"errcode":0} or plain non-JSON
	 * text reaches callback.handleResponse.
	 */
	public final void handleResponse(String text, ResponseHandler callback) {
		try {
			if (text.startsWith("{")) {
				JSONObject json = new JSONObject(text);
				if (!"0".equals(json.optString("errcode"))) {
					hideLoading();
					final String message = json.optString("errmsg");
					// The not-logged-in message forces a logout: the error is shown, loginId is
					// cleared and a LogoutEvent is posted, and the callback is never consulted.
					if ("用户未登录".equals(message)) {
						postEvent(new ErrorEvent(message));
						AppState.loginId = null;
						postEvent(new LogoutEvent());
						return;
					}
					if (callback == null || !callback.shouldHandle(text)) {
						postEvent(new ErrorEvent(message));
					}
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (callback != null) {
			callback.handleResponse(text);
		}

	}

	public final void request(String url, JSONObject data, ResponseHandler callback) {
		requestInternal(url, data, true, callback);
	}

	/**
	 * hideLoadingOnResponse affects only the success path; onError always hides the dialog.
	 */
	public final void requestNetwork(final String url, JSONObject data, boolean asyn,
									 final boolean hideLoadingOnResponse, final ResponseHandler callback) {
		boolean hasNetwork = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) VPApplication
				.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			hasNetwork = true;
		}
		// Without an active network nothing is sent and no loading dialog appears; the callback
		// sees the message only through shouldHandle.
		if (!hasNetwork) {
			String message = "网络连接错误，请检查网络设置后重试";
			if (callback == null || !callback.shouldHandle(message)) {
				ErrorEvent event = new ErrorEvent(message);
				EventBus.getDefault().post(event);
			}
		} else {
			// A null body is sent as an empty JSON object, "{}".
			if (data == null) {
				data = new JSONObject();
			}
			if (asyn) {
				showLoading();
			}
			ApiClient.postText(url, data.toString(), new ApiClient.StringCallback() {
				@Override
				public final void callback(String text) {
					if (hideLoadingOnResponse) {
						hideLoading();
					}
					handleResponse(text, callback);
				}

				@Override
				public final boolean onError(Throwable e) {
					hideLoading();
					// A closed socket is not reported as an error
					if (!(e instanceof SocketException) || !e.getMessage().contains("Socket closed")) {
						handleError(e, callback);
					}
					return true;
				}
			});
		}
	}

	/**
	 * Picks a message by failure type, then gives callback.shouldHandle the first chance at it.
	 * Example: a ConnectException yields the server-unreachable text. An IOException with the
	 * message "Canceled" uses that message as is, and if the callback declines it, no event is
	 * posted because the message contains "Canceled".
	 */
	public final void handleError(Throwable e, ResponseHandler callback) {
		hideLoading();
		String message;
		if (e instanceof SocketTimeoutException) {
			message = "连接超时,请检查网络设置后重试";
			if (callback == null || !callback.shouldHandle(message)) {
				ErrorEvent event = new ErrorEvent(message);
				EventBus.getDefault().post(event);
			}
		} else {
			final String localizedMessage;
			if ((e instanceof ConnectException)) {
				localizedMessage = "无法连接到服务器，请稍后重试";
			} else if (!TextUtils.isEmpty(e.getMessage())) {
				// Messages mentioning EACCES or Permission are treated as the app being denied
				// network access.
				if (e.getMessage().contains("EACCES") || e.getMessage().contains("Permission")) {
					localizedMessage = "应用被禁止联网,请检查您的权限设置.";
				} else {
					localizedMessage = e.getMessage();
				}
			} else {
				localizedMessage = "网络连接错误,请检查网络设置后重试";
			}
			if (callback == null || !callback.shouldHandle(localizedMessage)) {
				String errorMessage = e.getMessage();
				if (errorMessage == null || !errorMessage.contains("Canceled")) {
					ErrorEvent event = new ErrorEvent(localizedMessage);
					EventBus.getDefault().post(event);
				}
			}
		}
	}

	public final boolean hasPermission(String permission) {
		int result = this.checkCallingOrSelfPermission(permission);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	public final void requestSilently(String url, JSONObject data, ResponseHandler callback) {
		requestInternal(url, data, false, callback);
	}

	@Override
	public boolean isSwipeBackEnabled() {
		return true;
	}

	@Override
	public boolean isFullScreenSwipe() {
		return true;
	}

	/**
	 * Builds a dialog only when none exists and the activity is still alive, so calls after finish
	 * or destroy do nothing.
	 */
	public final void showLoading() {
		if (loadingDialog == null && !isFinishing() && !isDestroyed()) {
			loadingDialog = LoadingDialog.create(this, LoadingDialog.LoadingStyle.SPINNER)
					.configure().build();
		}
	}

	public List<BaseActivity.TouchListener> touchListeners = new ArrayList<BaseActivity.TouchListener>(
			10);

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (swipeBackHelper == null) {
			swipeBackHelper = new SwipeBackLayout(this);
		}
		for (BaseActivity.TouchListener listener : touchListeners) {
			if (listener != null) {
				listener.onTouch(event);
			}
		}
		// When the swipe helper consumes the touch, views below never receive it.
		return swipeBackHelper.handleTouch(event) ? true : super
				.dispatchTouchEvent(event);
	}

	public final void hideLoading() {
		if (loadingDialog != null && !isDestroyed()) {
			// The field is cleared after dismiss so that the next showLoading builds a fresh
			// dialog.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public final void startLoading() {
		showLoading();
	}

	@Override
	public void finish() {
		// Because the helper is nulled, a later touch would build a new one if events still
		// arrive.
		if (swipeBackHelper != null) {
			swipeBackHelper.release();
			swipeBackHelper = null;
		}
		super.finish();
	}

	public final void stopLoading() {
		hideLoading();
	}

	@Subscribe
	public void handleElseEvent(BusEvent event) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Dismisses without hideLoading's isDestroyed check.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(LogoutEvent event) {
		// keepLogin true leaves the session untouched; otherwise the flags clear the current task
		// so LoginActivity becomes its only activity.
		if (!event.keepLogin) {
			AppState.loginId = null;
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(ErrorEvent event) {
		ToastUtils2.showToast(this, event.message);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a single granted result counts as success; an empty result array, as from a
		// cancelled request, runs the denied callback. Each callback is removed after it runs, so
		// a repeat of the same outcome for that code does nothing.
		if (grantResults.length == 1
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Runnable callback = grantedCallbacks.get(requestCode);
			if (callback != null) {
				callback.run();
				grantedCallbacks.remove(requestCode);
			}
		} else {
			Runnable callback = deniedCallbacks.get(requestCode);
			if (callback != null) {
				callback.run();
				deniedCallbacks.remove(requestCode);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration is tied to onStart/onStop, so a stopped activity misses ErrorEvents and
		// LogoutEvents posted in the meantime.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		// Only this int overload applies the status bar styling, after the layout is set.
		StatusBarHelper.applyStatusBar(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Every launch routed through this overload gets the horizontal enter and exit animations.
		overridePendingTransition(R.anim.h_enter, R.anim.h_pop_exit);
	}

}
