/*
 * Pairs the login screen with its presenter: the view receives its LoginAction through onResult,
 * calls login, and is told of success or gesture lockout.
 */
package com.melvitix.vpplus.ui.fragment.login;

import com.melvitix.vpplus.callback.ValueCallback2;

public interface LoginContract {

	interface LoginView extends ValueCallback2<LoginAction> {

		void onLoginSuccess();

		void onGestureLocked();
		
		boolean isRemembered();
	}

	interface LoginAction {
		void login(String account, String password, String type);
	}

}
