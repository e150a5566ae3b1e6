/*
 * Grant branch of the CALL_PHONE request started in CallClickListener.callPhone, which reaches the
 * CompanyFragment through the listener chain.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.content.Intent;
import android.net.Uri;

/**
 * Runs once CALL_PHONE is granted. It dials the number shown in phoneText.
 */
final class CallPermissionGrantedRunnable implements Runnable {
    final CallClickListener callListener;

    CallPermissionGrantedRunnable(CallClickListener callListener) {
        this.callListener = callListener;
    }

    @Override
    public void run() {
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        // The text is read when the runnable runs and is not trimmed or checked, so "010 123"
        // becomes the data tel:010 123.
        Uri phoneData = Uri.parse("tel:" + callListener.phoneListener.fragment.phoneText.getText().toString());
        phoneIntent.setData(phoneData);
        callListener.phoneListener.fragment.startActivity(phoneIntent);
    }
}
