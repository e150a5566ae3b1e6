/*
 * Click listener for the cancel text inside the fingerprint dialog. onClick wraps this listener,
 * the clicked view and a JoinPoint in CancelClickClosure and passes it to ClickCounter.runClosure.
 * The closure's run then calls disableFingerPrint.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.ui.dialog.FingerDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CancelClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart cancelJoinPoint;
    final FingerPrintMenuFragment fragment;
    final FingerDialog dialog;

    CancelClickListener(FingerPrintMenuFragment fragment, FingerDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Stops the pending fingerprint scan before it dismisses the dialog, then turns the switch
     * back off because setup did not finish; the stored finger preference is left unchanged.
     */
    static final void disableFingerPrint(CancelClickListener listener) {
        listener.fragment.fingerPrintManager.cancelAuthentication();
        listener.dialog.dismiss();
        listener.fragment.fingerSwitch.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(cancelJoinPoint, this, this, v);

        ClickCounter clickCounter = ClickCounter.getInstance();
        // CancelClickClosure reads slot 0 as this listener, so this order must be kept.
        Object[] state = new Object[]{this, v, joinPoint};
        CancelClickClosure closure = new CancelClickClosure(state);
        clickCounter.runClosure(closure.linkClosureAndJoinPoint(69648));
    }

    static {
        Factory factory = new Factory("FingerPrintMenuFragment.java", CancelClickListener.class);
        cancelJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.other.FingerPrintMenuFragment$2", "android.view.View", "v", "", "void"), 104);
    }
}
