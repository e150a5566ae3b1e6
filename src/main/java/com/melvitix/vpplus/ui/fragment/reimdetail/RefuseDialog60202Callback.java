/*
 * Hands the bundle submitted from the 60202 refuse dialog to the fragment, reached through the
 * listener that created this callback.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

final class RefuseDialog60202Callback implements SubmitCallback {
    
    final ActionButtonClickListener listener;
    
    RefuseDialog60202Callback(ActionButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSubmit(Bundle bundle) {
        listener.fragment.refuseDialog60202(bundle);
    }
}
