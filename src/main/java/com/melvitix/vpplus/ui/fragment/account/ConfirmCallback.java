/*
 * Handles the negative button of the scan-login confirmation dialog by calling pop() on the
 * QrCodeFragment that the given ScanListener belongs to.
 */
package com.melvitix.vpplus.ui.fragment.account;

import com.melvitix.vpplus.ui.dialog.callback.CancelCallback;
import com.melvitix.vpplus.ui.fragment.account.QrCodeFragment.ScanListener;

final
class ConfirmCallback
        implements CancelCallback {
    final ScanListener scanListener;

    ConfirmCallback(ScanListener listener) {
        scanListener = listener;
    }

    @Override
    public final void onCancel() {
        scanListener.fragment.pop();
    }
}
