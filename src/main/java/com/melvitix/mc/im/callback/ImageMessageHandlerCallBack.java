/*
 * Delivers a finished image message with a user name, or an error.
 */
package com.melvitix.mc.im.callback;

import com.melvitix.mc.im.message.MCMessage;

public interface ImageMessageHandlerCallBack {
	void onSuccess(MCMessage message,String userName);
	void onError(int code, String error);
}
