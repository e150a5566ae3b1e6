/*
 * Response handler for the company info request: it accepts any result and copies string fields of
 * a single JSON object into the matching CompanyFragment views.
 */
package com.melvitix.vpplus.ui.fragment.account;

import com.melvitix.vpplus.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class CompanyInfoCallback extends ApiCallback {
    final CompanyFragment fragment;

    CompanyInfoCallback(CompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldHandle(String result) {
        return true;
    }

    @Override
    public void handleResponse(String result) {
        // Invalid JSON throws at the constructor, before any view is set; the exception is caught
        // here, so all views keep their previous text.
        try {
            JSONObject job = new JSONObject(result);
            // optString returns an empty string for a missing key, so an absent field clears its
            // view instead of throwing.
            fragment.taxIdText.setText(job.optString("shuihao"));
            fragment.accountText.setText(job.optString("zhanghao"));
            fragment.bankText.setText(job.optString("yinhang"));
            fragment.addressText.setText(job.optString("dizhi"));
            fragment.nameText.setText(job.optString("huming"));
            fragment.companyAccountText.setText(job.optString("gszhanghao"));
            fragment.clientBankText.setText(job.optString("khyinhang"));
            fragment.phoneText.setText(job.optString("zongji"));
            fragment.registeredAddressText.setText(job.optString("rsdizhi"));
        } catch (JSONException e) {
        }
    }
}
