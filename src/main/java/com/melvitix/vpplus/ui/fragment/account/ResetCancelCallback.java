/*
 * Cancelling the reset dialog pops the fragment back stack, closing the clear-mode PatternFragment
 * that scheduled the dialog.
 */
package com.melvitix.vpplus.ui.fragment.account;

import com.melvitix.vpplus.ui.dialog.callback.CancelCallback;

/**
 * 手势密码重置对话框的取消处理
 *
 */
final class ResetCancelCallback implements CancelCallback {
    final ShowResetDialogTask task;

    ResetCancelCallback(ShowResetDialogTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        task.fragment.getFragmentManager().popBackStack();
    }
}
