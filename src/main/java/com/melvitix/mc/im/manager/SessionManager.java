/*
 * Holds the logged-in user and the context used to read stored login data, in one eagerly created
 * shared instance. onInit rebuilds the user from values in LocalUserInfo. getUserName supplies the
 * name that other managers put into their requests. logout resets the other managers, closes the
 * socket and the database, and drops the user.
 */
package com.melvitix.mc.im.manager;

import android.content.Context;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.local.LocalSettingInfo;
import com.melvitix.mc.im.local.LocalUserInfo;
import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.mc.im.util.LogUtils;

public class SessionManager {
	private static final String TAG = LogUtils.makeLogTag(SessionManager.class);
	private Context context = null;
	private static SessionManager instance = new SessionManager();
	private User currentUser = null;

	public static synchronized SessionManager getInstance(Context context) {
		if (context != null) {
			// A non-null context replaces whichever one is stored, while null keeps the current
			// one.
			instance.context = context;
		}
		return instance;
	}

	public static synchronized SessionManager getInstance() {
		// Falls back to MC_IM's context only when none is set, so a context given earlier through
		// getInstance(Context) is kept.
		if (instance.context == null) {
			instance.context = MC_IM.getInstance().getContext();
		}
		return instance;
	}

	public void clearLoginUser() {
		LocalUserInfo.getInstance(context).clearData();
	}

	public void clearSetting() {
		LocalSettingInfo.getInstance(context).clearData();
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public String getUserName() {
		// Returns null while no user is loaded, for example before onInit finds a stored username
		// or after logout.
		return currentUser != null ? currentUser.getUsername() : null;
	}

	public void logout(MCCallBack callBack) {
		try {
			// Set first, so the flag is false even on the early return with no user, which still
			// reports onSuccess.
			MC_IM.isLogin = false;
			if (getCurrentUser() == null) {
				if (callBack != null)
					callBack.onSuccess();
				return;
			}

			// If any later step throws, onError(-1, ...) is called, but the steps before it stay
			// applied. For example, stored login data can be cleared while currentUser is still
			// set. Stored settings are not cleared here.
			clearLoginUser();
			UserManager.getInstance().reset();
			ConversationManager.getInstance().clear();
			GroupManager.getInstance().clear();
			TagManager.getInstance().clear();
			PublicNumManager.getInstance().reset();
			currentUser = null;
			if (WebSocketClientManager.getInstance().isConnected()) {
				WebSocketClientManager.getInstance().close();
			}
			if (DBManager.getInstance() != null)
				DBManager.getInstance().closeDB();
			MC_IM.getInstance().isInited = false;
			if (callBack != null)
				callBack.onSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null)
				callBack.onError(-1, "logout failed!");
		}
	}

	public synchronized SessionManager onInit() {
		if (context == null) {
			context = MC_IM.getInstance().getContext();
		}
		String username = LocalUserInfo.getInstance(context).getUserInfo("username");
		// A missing or empty stored username leaves currentUser unchanged, so a user set earlier
		// stays in place.
		if (username != null && !"".equals(username)) {
			currentUser = new User(username);
			currentUser.setNick(LocalUserInfo.getInstance(context).getUserInfo("nick"));
			currentUser.setAvatar(LocalUserInfo.getInstance(context).getUserInfo("avatar"));
			currentUser.setRegion(LocalUserInfo.getInstance(context).getUserInfo("region"));
			currentUser.setSex(LocalUserInfo.getInstance(context).getUserInfo("sex"));
			currentUser.setTel(LocalUserInfo.getInstance(context).getUserInfo("tel"));
			currentUser.setSign(LocalUserInfo.getInstance(context).getUserInfo("sign"));
			currentUser.setDeptname(LocalUserInfo.getInstance(context).getUserInfo("deptname"));
			currentUser.setDeviceId(LocalUserInfo.getInstance(context).getUserInfo("deviceid"));
			currentUser.setJob(LocalUserInfo.getInstance(context).getUserInfo("job"));
			currentUser.setEmail(LocalUserInfo.getInstance(context).getUserInfo("email"));
		}
		return this;
	}

	public void setCurrentUser(User user) {
		currentUser = user;
	}

}
