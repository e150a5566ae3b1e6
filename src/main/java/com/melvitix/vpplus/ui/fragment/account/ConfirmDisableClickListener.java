/*
 * Positive-button listener of the dialog that asks whether to turn fingerprint login off. onClick
 * builds a JoinPoint and a state array holding the listener, the dialog, the boxed button index
 * and the JoinPoint, wraps them in ConfirmDisableClickClosure and passes that closure to
 * ClickCounter.runClosure. The closure then calls disableFingerLogin.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.content.DialogInterface;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.util.PreferencesUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ConfirmDisableClickListener implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart confirmDisableJoinPoint;
    final FingerPrintMenuFragment fragment;

    ConfirmDisableClickListener(FingerPrintMenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Writes false under the finger key for the current AppState.loginId. FingerPrintMenuFragment
     * reads this key to set the switch, and FingerVerifyListener sets it to true. The switch is
     * already off here, so only the preference changes.
     */
    static final void disableFingerLogin(ConfirmDisableClickListener listener) {
        PreferencesUtils.putPrefBoolean(listener.fragment.activity, AppState.loginId, "finger", false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(confirmDisableJoinPoint, this, this, dialog, Conversions.intObject(which));

        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = new Object[]{this, dialog, Conversions.intObject(which), joinPoint};
        ConfirmDisableClickClosure closure = new ConfirmDisableClickClosure(state);
        clickCounter.runClosure(closure.linkClosureAndJoinPoint(69648));
    }

    static {
        Factory factory = new Factory("FingerPrintMenuFragment.java", ConfirmDisableClickListener.class);
        confirmDisableJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.other.FingerPrintMenuFragment$7", "android.content.DialogInterface:int", "dialog:which", "", "void"), 197);
    }
}
