/*
 * Sends the login request and applies its result. The constructor hands itself to the view, which
 * then calls login with an account, a password and a flag. The request also carries the location
 * and client IP cached in Constants. A response passed to handleResponse fills AppState fields,
 * updates the remembered accounts in preferences, registers with the message center and tells the
 * view that login succeeded. shouldHandle counts calls made with flag "1" and, at five, locks
 * gesture login on the view.
 */
package com.melvitix.vpplus.ui.fragment.login;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.demo.broadcast.LoginMC;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.util.Constants;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.util.ToastUtils2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginPresenter implements LoginContract.LoginAction {

	BaseActivity activity;
	LoginContract.LoginView view;

	public LoginPresenter(BaseActivity activity, LoginContract.LoginView view) {
		this.activity = activity;
		this.view = view;
		// The fields are set before this call, so a login made through the handed-over action
		// finds them.
		view.onResult(this);
	}

	/**
	 * The count is shared by every login call on this presenter. Only calls with flag "1" raise
	 * it; other flags leave it unchanged.
	 */
	AtomicInteger failCount = new AtomicInteger(0);

	@Override
	public void login(String userLoginId, String userPwd, String pwdFlag) {
		String mLoginId = userLoginId;
		JSONObject object = new JSONObject();
		try {
			object.put("loginid", userLoginId);
			object.put("password", userPwd);
			object.put("PwdFlag", pwdFlag);
			// The value is "latitude,longitude" as cached by LoginActivity's location listener.
			object.put("Location", Constants.cachedCode+","+Constants.cachedText);
			object.put("ClientIp", Constants.cachedLabel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		view.getClass().getSimpleName();
		
		activity.requestNetwork(
				"applogin.json",
				object,
				true,
				false,
				new ResponseHandler() {
						
					@Override
					public void handleResponse(String response) {
						try {
							JSONObject jsonObject = null;
							jsonObject = new JSONObject(response);
							// Missing keys default to "0" for the two gesture fields, "" for
							// UserNo and 0 for noticeNumber. A malformed response skips all of
							// these but still saves the account and reports success.
							AppState.selectedProjectId = jsonObject.optString("GestureSwitchStatus", "0");
							AppState.selectedTaskId = jsonObject.optString("WhetherSetGesture", "0");
							AppState.searchKeyword = jsonObject.optString("UserNo", "");
							AppState.pendingCount = jsonObject.optInt("noticeNumber");
							AppState.remark = jsonObject.optString("noticeUrl","");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AppState.loginId = mLoginId;
						// remember the account list and the last used account
						Set<String> savedEmails = PreferencesUtils.getConfigStringSet(activity, "emails");
						// The code works on a copy of the stored set, and a null result becomes an
						// empty set.
						HashSet<String> emails = savedEmails == null ? null : new HashSet<>(savedEmails);
						if (emails == null) {
							emails = new HashSet<>();
						}
						// A remembered account is added to the set and becomes lastEmail.
						// Otherwise it is removed and lastEmail is cleared. The password is stored
						// under the account id in both cases.
						if (view.isRemembered()) {
							emails.add(userLoginId);
							PreferencesUtils.putConfigString(activity, "lastEmail", userLoginId);
						} else {
							emails.remove(userLoginId);
							PreferencesUtils.putConfigString(activity, "lastEmail", "");
						}
						PreferencesUtils.putConfigStringSet(activity, "emails", emails);
						PreferencesUtils.putConfigString(activity, userLoginId, userPwd);
						//注册消息中心
						LoginMC.getInstance().loginMessageCenter(activity, AppState.searchKeyword, null, null, new MCCallBack() {
							
							@Override
							public void onSuccess() {
							}
							
							@Override
							public void onProgress(int current, String total) {
							}
							
							@Override
							public void onError(int errorCode, String msg) {
								// A message-center error only clears MC_IM.isLogin; login still
								// reports success below.
								MC_IM.isLogin = false;
							}
						});
						view.onLoginSuccess();
					}

					@Override
					public boolean shouldHandle(String response) {
						// With flag "1", five calls raise the count to 5. The count then resets to
						// 0, a toast is shown and the view is locked, and a sixth call starts
						// again at 1.
						int count = "1".equals(pwdFlag)? failCount.incrementAndGet() : 0;
						if (count == 5) {
							failCount.set(0);
							ToastUtils2.showToast(activity,"手势密码错误已达5次,请使用密码登录");
							view.onGestureLocked();
						}
						return false;
					}

				});
	}

}
