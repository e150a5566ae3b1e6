/*
 * Passes the "reason" string from the 60205 refuse dialog's bundle to the fragment;
 * Bundle.getString yields null when that key is absent.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

final class RefuseReasonCallback60205 implements SubmitCallback {

    final ActionButtonClickListener listener;

    RefuseReasonCallback60205(ActionButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSubmit(Bundle bundle) {
        listener.fragment.refuseReason60205(bundle.getString("reason"));
    }
}
