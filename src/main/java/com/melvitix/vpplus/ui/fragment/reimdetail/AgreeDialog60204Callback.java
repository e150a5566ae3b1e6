/*
 * Hands the bundle submitted from the 60204 agree dialog to the fragment, reached through the
 * listener that created this callback.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

final class AgreeDialog60204Callback implements SubmitCallback {

    final ActionButtonClickListener listener;

    AgreeDialog60204Callback(ActionButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSubmit(Bundle bundle) {
        listener.fragment.agreeDialog60204(bundle);
    }

}
