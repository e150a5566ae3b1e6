/*
 * Callback contract reporting an int code on success or an int error code.
 */
package com.melvitix.mc.in.callback;

public interface OnPermissionCallBack {
	void onSuccess(int code);
	void onError(int errorCode);
}
