/*
 * Runs whenever the scan-login confirmation dialog is dismissed and calls resumeScan() on the
 * QrCodeFragment that owns the given ScanListener, so the scanner starts again.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.content.DialogInterface;

import com.melvitix.vpplus.ui.fragment.account.QrCodeFragment.ScanListener;

final
class DismissListener
        implements DialogInterface.OnDismissListener {
    final ScanListener scanListener;

    DismissListener(ScanListener listener) {
        scanListener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        scanListener.fragment.resumeScan();
    }
}
