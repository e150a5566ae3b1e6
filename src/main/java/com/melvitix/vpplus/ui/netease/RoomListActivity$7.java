/*
 * Login callback that first hides the activity's loading indicator on both outcomes. A failure
 * shows the given error message as a toast. Success calls the wrapped handler with an empty
 * string, but only if a handler was given.
 */
package com.melvitix.vpplus.ui.netease;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.chatroom.NimClientHelper;
import com.melvitix.vpplus.util.ToastUtils2;

final class RoomListActivity$7 implements NimClientHelper.NimCallback {

	final RoomListActivity activity;
	final ResponseHandler callback;
	
	RoomListActivity$7(RoomListActivity activity, ResponseHandler callback) {
		this.activity = activity;
        this.callback = callback;
	}

    @Override
    public final void onFailed(String errorMsg) {
        activity.hideLoading();
        ToastUtils2
                .showToast(activity, errorMsg);
    }

    @Override
    public final void onSuccess() {
        activity.hideLoading();
        if (callback != null) callback.handleResponse("");
    }
}
