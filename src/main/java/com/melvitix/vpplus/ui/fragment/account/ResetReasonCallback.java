/*
 * Confirming the reset dialog takes the text stored under "reason" and sends it as the password of
 * a forgetpwd request through PatternFragment.submitPassword, with lastpwd empty.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

/**
 * 手势密码重置对话框的确认处理
 *
 */
final class ResetReasonCallback implements SubmitCallback {
    final ShowResetDialogTask task;

    ResetReasonCallback(ShowResetDialogTask task) {
        this.task = task;
    }

    @Override
    public void onSubmit(Bundle bundle) {
        String pwd = bundle.getString("reason");
        task.fragment.submitPassword("forgetpwd", pwd, "");
    }
}
