/*
 * Settings screen with a single switch for fingerprint login. onViewCreated creates a
 * FingerprintHelper, sets the switch from the per-login finger preference and attaches
 * FingerSwitchListener, which drives the dialogs and verification. The package-private fields are
 * shared state for those listeners.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.fingerprint.FingerprintHelper;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.views.IOSSwitch;

import java.util.concurrent.atomic.AtomicInteger;

public final class FingerPrintMenuFragment extends BaseFragment{
    FingerprintHelper fingerPrintManager;
    IOSSwitch fingerSwitch;
    TextView hintText;
    /**
     * Failures left before lockout. FingerVerifyListener decrements it on each failed scan and
     * resets it to 3 when it reaches 0. It belongs to this fragment instance, so a new instance
     * starts again at 3.
     */
    AtomicInteger remainingAttempts = new AtomicInteger(3);
    /**
     * Static, so a lockout outlasts this fragment instance. FingerVerifyListener sets it false
     * when the attempts run out, and LockoutTimer sets it back to true after 30 seconds.
     */
    static boolean canVerify = true;

    @Override
    public int getLayoutId() {
        return R.layout.frag_finger_menu;
    }

    public static FingerPrintMenuFragment newInstance() {
        Bundle args = new Bundle();
        FingerPrintMenuFragment fragment = new FingerPrintMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.finger_sign_in);

        fingerPrintManager = FingerprintHelper.create(activity);

        fingerSwitch = (IOSSwitch) view.findViewById(R.id.switchPattern);
        boolean checked = PreferencesUtils.getPrefBoolean(activity, AppState.loginId, "finger");
        if (checked) {
            fingerSwitch.setChecked(true);
        } else {
            fingerSwitch.setChecked(false);
        }

        fingerSwitch.setOnCheckChangeListener(new FingerSwitchListener(this));
    }
}
