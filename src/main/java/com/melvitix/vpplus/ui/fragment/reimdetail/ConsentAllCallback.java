/*
 * Handles the reply to the batch approval request: it parses the JSON, toasts how many forms were
 * approved and their total amount, then reloads the list for the current menu code with the filter
 * last submitted in the dialog.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.util.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;

final class ConsentAllCallback extends ResponseHandler {
    final ReimburseFragment fragment;

    ConsentAllCallback(ReimburseFragment reimburseFragment) {
        fragment = reimburseFragment;
    }

    @Override
    public void handleResponse(String result) {
        try {
            JSONObject accountInfo = new JSONObject(result);
            String allSize = accountInfo.optString("AllSize");
            String listSize = accountInfo.optString("ListSize");

            // ListSize fills the count and AllSize the amount; optString gives an empty string for
            // a missing key, so the toast is shown even then.
            ToastUtils2.showToast(fragment.activity, String.format("本次审批了%s单,共¥%s元(不包含中标服务费)", new Object[]{listSize, allSize}));
            // Only menu codes 60201 and 60202 reload here; any other code leaves the displayed
            // list as it was.
            if ("60201".equals(fragment.menuCode)) {
                fragment.loadDisposeList(fragment.pendingArgs);
            } else if ("60202".equals(fragment.menuCode)) {
                fragment.loadAllowance(fragment.pendingArgs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
