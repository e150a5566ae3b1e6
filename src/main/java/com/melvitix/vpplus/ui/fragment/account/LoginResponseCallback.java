/*
 * Handles the noLoginState.json reply of a scan login: a handled response shows a login-success
 * toast and pops the QR code fragment.
 */
package com.melvitix.vpplus.ui.fragment.account;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.ui.fragment.account.QrCodeFragment.ScanListener;
import com.melvitix.vpplus.util.ToastUtils2;

final
class LoginResponseCallback
        extends ResponseHandler {
    final ScanListener scanListener;

    LoginResponseCallback(ScanListener listener) {
        super();
        scanListener = listener;
    }

    @Override
    public final void handleResponse(String response) {
        ToastUtils2.showToast(scanListener.fragment.context, "登录成功");
        scanListener.fragment.pop();
    }

    @Override
    public final boolean shouldHandle(String response) {
        // Scanning restarts on every reply before the base decision is returned, whatever
        // shouldHandle yields.
        scanListener.fragment.resumeScan();
        return super.shouldHandle(response);
    }
}
