/*
 * Bridges the consent dialog's submit back to the fragment: the submitted bundle goes unchanged to
 * ReimburseFragment.approveAll, which reads its amount and repulse entries.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

final class ApproveDialogCallback implements SubmitCallback {
    final ApproveClickListener listener;

    ApproveDialogCallback(ApproveClickListener approveClickListener) {
        listener = approveClickListener;
    }

    @Override
    public void onSubmit(Bundle bundle) {
        listener.fragment.approveAll(bundle);
    }
}
