/*
 * Passes the "reason" string from the 60201 refuse dialog's bundle to the fragment;
 * Bundle.getString yields null when that key is absent.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

final class RefuseVoucherReasonCallback implements SubmitCallback {

    final ActionButtonClickListener listener;

    RefuseVoucherReasonCallback(ActionButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSubmit(Bundle bundle) {
        listener.fragment.refuseVoucherReason(bundle.getString("reason"));
    }
}
