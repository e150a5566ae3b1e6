/*
 * Runs a 30 second countdown with one-second ticks and no per-tick work. When it finishes, it ends
 * a fingerprint lockout by turning the switch off and allowing verification again.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.CountDownTimer;

final class LockoutTimer extends CountDownTimer {
    final FingerPrintMenuFragment fragment;

    LockoutTimer(FingerPrintMenuFragment fragment) {
        super(30 * 1000, 1000);
        this.fragment = fragment;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        fragment.fingerSwitch.setChecked(false);
        FingerPrintMenuFragment.canVerify = true;
    }
}
