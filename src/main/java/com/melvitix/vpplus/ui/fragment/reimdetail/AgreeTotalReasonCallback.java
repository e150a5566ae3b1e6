/*
 * Passes the "reason" string from the 60205 agree dialog's bundle to the fragment;
 * Bundle.getString yields null when that key is absent.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

final class AgreeTotalReasonCallback implements SubmitCallback {

    final ActionButtonClickListener listener;

    AgreeTotalReasonCallback(ActionButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSubmit(Bundle bundle) {
        listener.fragment.agreeTotalReason(bundle.getString("reason"));
    }
}
