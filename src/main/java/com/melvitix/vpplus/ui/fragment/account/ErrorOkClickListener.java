/*
 * OK-button listener of the error dialog shown during a fingerprint lockout. Both
 * FingerSwitchListener and FingerVerifyListener use it. onClick wraps this listener, the dialog,
 * the boxed button index and a JoinPoint into ErrorOkClickClosure and passes the closure to
 * ClickCounter.runClosure.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.content.DialogInterface;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ErrorOkClickListener implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart errorOkJoinPoint;
    final FingerPrintMenuFragment fragment;

    ErrorOkClickListener(FingerPrintMenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The user turned the switch on but setup cannot go ahead, so the switch is reset to off. The
     * stored preference is not touched.
     */
    static final void uncheckSwitch(ErrorOkClickListener listener) {
        listener.fragment.fingerSwitch.setChecked(false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(errorOkJoinPoint, this, this, dialog, Conversions.intObject(which));

        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = new Object[]{this, dialog, Conversions.intObject(which), joinPoint};
        ErrorOkClickClosure closure = new ErrorOkClickClosure(state);
        clickCounter.runClosure(closure.linkClosureAndJoinPoint(69648));
    }

    static {
        Factory factory = new Factory("FingerPrintMenuFragment.java", ErrorOkClickListener.class);
        errorOkJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.other.FingerPrintMenuFragment$5", "android.content.DialogInterface:int", "dialog:which", "", "void"), 177);
    }
}
