/*
 * Applies a successful gesturepwd.json reply for the menu screen: it copies the server's switch
 * and pattern flags into AppState, then acts by action. "set" and "verify" toast and pop the back
 * stack, while "forgetpwd" toasts and refreshes the menu views in place, since the menu stays
 * open. ClearPatternCallback creates it with "forgetpwd".
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.util.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势密码设置或者密码操作的请求回调
 *
 */
final class PatternRequestCallback extends ApiCallback {
    final PatternMenuFragment fragment;
    final String action;

    PatternRequestCallback(PatternMenuFragment fragment, String action) {
        this.fragment = fragment;
        this.action = action;
    }
    @Override
    public void handleResponse(String result) {
        try {
            JSONObject jsonData = new JSONObject(result);
            // Missing keys become "0"; if the reply is not JSON the old AppState values stay and
            // the branch below still runs.
            AppState.selectedProjectId = jsonData.optString("GestureSwitchStatus", "0");
            AppState.selectedTaskId = jsonData.optString("WhetherSetGesture", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("set".equals(action)) {
            ToastUtils2.showToast(fragment.getContext(), fragment.activity.getString(R.string.toast_success_setPattern));
            fragment.getFragmentManager().popBackStack();

        } else if("verify".equals(action)){
            ToastUtils2.showToast(fragment.getContext(), fragment.activity.getString(R.string.toast_success_modifyPattern));
            fragment.getFragmentManager().popBackStack();
        } else if("forgetpwd".equals(action)) {
            ToastUtils2.showToast(fragment.getContext(), fragment.activity.getString(R.string.toast_success_clearPattern));
            // Same mapping as PatternMenuFragment.refreshStatus, for example WhetherSetGesture "0"
            // shows set and hides modify and clear.
            fragment.switchView.setChecked("1".equals(AppState.selectedProjectId));
            fragment.setPatternView.setVisibility("1".equals(AppState.selectedTaskId) ? View.GONE : View.VISIBLE);
            fragment.modifyPatternView.setVisibility("1".equals(AppState.selectedTaskId) ? View.VISIBLE : View.GONE);
            fragment.clearPatternView.setVisibility("1".equals(AppState.selectedTaskId) ? View.VISIBLE : View.GONE);
        }
    }
}
