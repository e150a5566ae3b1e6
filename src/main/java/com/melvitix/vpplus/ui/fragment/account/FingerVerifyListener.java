/*
 * Receives the outcome of the fingerprint scan started by FingerSwitchListener. A success stores
 * the finger preference as true for the current login and closes the dialog. A failure shows a
 * mismatch hint with a shake animation and counts down the fragment's remaining attempts. When the
 * count reaches zero, a 30 second lockout starts.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.support.v7.app.AlertDialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.fingerprint.FingerprintHelper;
import com.melvitix.vpplus.ui.dialog.FingerDialog;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.util.ToastUtils2;

final class FingerVerifyListener implements FingerprintHelper.AuthCallback {
    final FingerPrintMenuFragment fragment;
    final FingerDialog dialog;

    FingerVerifyListener(FingerPrintMenuFragment fragment, FingerDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onSucceeded() {
        // The switch is already on from the user's touch, so only the preference needs writing.
        PreferencesUtils.putPrefBoolean(fragment.activity, AppState.loginId, "finger", true);
        dialog.dismiss();
        ToastUtils2.showToast(fragment.activity, "设置成功");
    }

    @Override
    public final void onFailed() {
        // Returns the value after decrementing. Starting from 3, failures see 2, 1, 0, so
        // lockout comes on the third failure.
        int remainingTimes = fragment.remainingAttempts.decrementAndGet();
        fragment.hintText.setText("指纹不匹配");
        Animation shake = AnimationUtils.loadAnimation(fragment.activity, R.anim.f_shake);
        fragment.hintText.startAnimation(shake);
        // Only the exact value 0 triggers the lockout. The counter is reset to 3 at once, so
        // failures after the lockout start a new count.
        if (remainingTimes == 0) {
            fragment.remainingAttempts.set(3);
            dialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setCancelable(false);
            builder.setTitle("错误");
            builder.setMessage("尝试次数过多，请稍后尝试。");
            builder.setPositiveButton("确定", new ErrorOkClickListener(fragment));
            builder.show();

            // Blocks new scans through FingerSwitchListener until the timer started next sets the
            // flag back to true.
            FingerPrintMenuFragment.canVerify = false;
            new LockoutTimer(fragment).start();
        }
    }
}
