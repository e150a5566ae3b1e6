/*
 * Generic result callback: a success value, or an error code and text.
 */
package com.melvitix.mc.im.callback;

public interface IMCallBack {
	void onSuccess(Object value);
	void onError(int errorCode, String error);
}
