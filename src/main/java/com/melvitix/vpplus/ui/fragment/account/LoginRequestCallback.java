/*
 * Positive-button callback of the scan-login dialog: onSubmit posts the scanned QRKey with NopType
 * "0" to noLoginState.json, and LoginResponseCallback handles the reply. The key is captured at
 * construction and is null when the scanned text had no '?' part or no QRKey parameter.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.ui.fragment.account.QrCodeFragment.ScanListener;

import org.json.JSONException;
import org.json.JSONObject;

final
class LoginRequestCallback
        implements SubmitCallback {
    final ScanListener scanListener;
    final String qrKey;

    LoginRequestCallback(ScanListener listener, String key) {
        scanListener = listener;
        qrKey = key;
    }

    @Override
    public final void onSubmit(Bundle result) {
        ScanListener listener = scanListener;
        String qrKey = this.qrKey;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("QRKey", qrKey);
            jsonObject.put("NopType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even when building the JSON threw and only a stack trace was
        // printed.
        listener.fragment.requestData("noLoginState.json", jsonObject, new LoginResponseCallback(listener));
    }
}
