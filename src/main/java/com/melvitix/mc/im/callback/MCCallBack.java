/*
 * Callback for success, a coded error, and progress with status text.
 */
package com.melvitix.mc.im.callback;

public interface MCCallBack {
	Object data = null;
	void onSuccess();
	void onError(int code,String error);
	void onProgress(int progress,String status);
}
