/*
 * Success handler for userMessageUpdate.json that returns the user-info screen to view mode. It
 * relabels the button, restores the edit listener, locks the phone field, hides the keyboard and
 * records the new number.
 */
package com.melvitix.vpplus.ui.fragment.account;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.util.ToastUtils2;

final
class PhoneUpdateCallback
        extends ResponseHandler {
    final UserInfoFragment fragment;

    PhoneUpdateCallback(UserInfoFragment userInfoFragment) {
        super();
        fragment = userInfoFragment;
    }

    @Override
    public final void handleResponse(String response) {
        fragment.submitButton.setText("修改");
        fragment.submitButton.setOnClickListener(fragment.editListener);
        fragment.phoneInput.setEnabled(false);
        fragment.hideSoftInput();
        // The stored text becomes the baseline that SubmitClickListener's not-changed check
        // compares against next time.
        fragment.savedPhone = fragment.phoneInput.getText().toString();
        ToastUtils2.showToast(fragment.activity, "手机号码修改成功");
    }
}
