/*
 * Denial branch of the CALL_PHONE request made by CallClickListener.callPhone; it places no call
 * and only shows a toast on the fragment's activity.
 */
package com.melvitix.vpplus.ui.fragment.account;

import com.melvitix.vpplus.util.ToastUtils2;

final class CallPermissionDeniedRunnable implements Runnable {
    final CallClickListener callListener;

    CallPermissionDeniedRunnable(CallClickListener callListener) {
        this.callListener = callListener;
    }

    @Override
    public void run() {
        ToastUtils2.showToast(callListener.phoneListener.fragment.activity, "权限不足");
    }
}
