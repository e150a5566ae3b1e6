/*
 * Dialog button listener for the call choice offered by PhoneLongClickListener. onClick does no
 * work itself: it puts this listener, the dialog, the boxed button index and a JoinPoint into a
 * state array, wraps that array in CallClickClosure and hands the closure to
 * ClickCounter.runClosure. When the closure runs, callPhone asks the hosting activity for
 * CALL_PHONE and passes one runnable for a grant and one for a denial.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.Manifest;
import android.content.DialogInterface;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class CallClickListener implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart callJoinPoint;
    final PhoneLongClickListener phoneListener;

    CallClickListener(PhoneLongClickListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(callJoinPoint, this, this, dialog, Conversions.intObject(which));

        ClickCounter clickCounter = ClickCounter.getInstance();
        // Slot order matters, because CallClickClosure.run casts slot 0 back to this listener.
        Object[] state = new Object[]{this, dialog, Conversions.intObject(which), joinPoint};
        CallClickClosure closure = new CallClickClosure(state);
        clickCounter.runClosure(closure.linkClosureAndJoinPoint(69648));
    }

    static final void callPhone(CallClickListener callListener) {
        callListener.phoneListener.fragment.activity.requestPermission(0, Manifest.permission.CALL_PHONE,
                new CallPermissionGrantedRunnable(callListener),
                new CallPermissionDeniedRunnable(callListener));
    }

    static {
        // Built once at class load, so each onClick reuses the same static part when it makes its
        // per-call JoinPoint.
        Factory factory = new Factory("CompanyFragment.java", CallClickListener.class);
        callJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.other.CompanyFragment$1$1", "android.content.DialogInterface:int", "dialog:which", "", "void"), 70);
    }
}
