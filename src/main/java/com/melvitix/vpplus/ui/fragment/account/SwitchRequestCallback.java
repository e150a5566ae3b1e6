/*
 * Applies the reply to a switch change. On success it stores GestureSwitchStatus in
 * AppState.selectedProjectId and sets the switch to match; if the switch is now on while
 * selectedTaskId is "0", it builds a bottom dialog offering to set a pattern now, which opens
 * PatternFragment in set mode, or later. On failure it shows the error and puts the switch back to
 * the stored status.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.ui.dialog.VPBottomDialog;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.util.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势密码开关的请求回调
 *
 */
final class SwitchRequestCallback extends ApiCallback {
    final PatternMenuFragment fragment;

    SwitchRequestCallback(PatternMenuFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void handleResponse(String result) {
        try {
            JSONObject jsonData = new JSONObject(result);
            AppState.selectedProjectId = jsonData.optString("GestureSwitchStatus", "0");
            fragment.switchView.setChecked("1".equals(AppState.selectedProjectId));
            // selectedTaskId is not taken from this reply, so the check uses the value stored by
            // an earlier reply.
            if ("0".equals(AppState.selectedTaskId) && "1".equals(AppState.selectedProjectId)) {
                VPBottomDialog.Builder builder = new VPBottomDialog.Builder(fragment.activity).setMessageRes(R.string.alert_msg_tip_pattern);
                SubmitCallback setNowCallback = new SubmitCallback() {
                    @Override
                    public void onSubmit(Bundle bundle) {
                        fragment.showFragment(PatternFragment.newInstance(1));
                    }
                };
                builder.positiveText = builder.context.getText(R.string.alert_btn_set_now);
                builder.positiveListener = setNowCallback;
                builder.negativeText = builder.context.getText(R.string.alert_btn_set_later);
                builder.negativeListener = null;
                builder.create();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldHandle(String result) {
        ToastUtils2.showToast(fragment.activity, extractErrorMessage(result));
        // The failed request left AppState unchanged, so this undoes the user's toggle.
        fragment.switchView.setChecked("1".equals(AppState.selectedProjectId));
        return true;
    }
}
