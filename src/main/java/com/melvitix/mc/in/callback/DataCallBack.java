/*
 * Callback contract delivering either a result object or an error code and message.
 */
package com.melvitix.mc.in.callback;

public interface DataCallBack {
	void onSuccess(Object obj);
	void onError(int errorCode, String errorMsg);
}
