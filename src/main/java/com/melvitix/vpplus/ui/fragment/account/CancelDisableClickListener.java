/*
 * Negative-button listener of the dialog that asks whether to turn fingerprint login off. onClick
 * packs this listener, the dialog, the boxed button index and a JoinPoint, in that order, into
 * CancelDisableClickClosure and hands it to ClickCounter.runClosure. The closure later calls
 * checkSwitch.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.content.DialogInterface;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class CancelDisableClickListener implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart cancelDisableJoinPoint;
    final FingerPrintMenuFragment fragment;

    CancelDisableClickListener(FingerPrintMenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The user switched off before this dialog opened, so cancelling puts the switch back on. The
     * stored preference was never changed on this path, so nothing else needs undoing.
     */
    static final void checkSwitch(CancelDisableClickListener listener) {
        listener.fragment.fingerSwitch.setChecked(true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(cancelDisableJoinPoint, this, this, dialog, Conversions.intObject(which));

        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = new Object[]{this, dialog, Conversions.intObject(which), joinPoint};
        CancelDisableClickClosure closure = new CancelDisableClickClosure(state);
        clickCounter.runClosure(closure.linkClosureAndJoinPoint(69648));
    }

    static {
        Factory factory = new Factory("FingerPrintMenuFragment.java", CancelDisableClickListener.class);
        cancelDisableJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.other.FingerPrintMenuFragment$6", "android.content.DialogInterface:int", "dialog:which", "", "void"), 190);
    }
}
