/*
 * Runnable that clear-mode PatternFragment posts with an 800 ms delay; it shows a PasswordDialog
 * wired to ResetReasonCallback for submit and ResetCancelCallback for cancel.
 */
package com.melvitix.vpplus.ui.fragment.account;

import com.melvitix.vpplus.ui.dialog.PasswordDialog;

/**
 * 重置手势密码的任务
 *
 */
final class ShowResetDialogTask implements Runnable {
    final PatternFragment fragment;

    ShowResetDialogTask(PatternFragment fragment) {
        this.fragment = fragment;
    }
    public void run() {
        PasswordDialog dialog = new PasswordDialog(fragment.activity,
                new ResetReasonCallback(this), new ResetCancelCallback(this));
        dialog.show();
    }
}
