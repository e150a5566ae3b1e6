/*
 * Handles the close and confirm buttons of DisposeConsentAllDialog. onClick wraps handleClick in a
 * DisposeConsentButtonClosure together with a join point and hands it to
 * ClickCounter.countViewClick. When the closure runs, confirm packs the amount and repulse texts
 * into a Bundle for the dialog's SubmitCallback.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DisposeConsentButtonListener implements View.OnClickListener {
     final DisposeConsentAllDialog dialog;

    DisposeConsentButtonListener(DisposeConsentAllDialog dialog) {
        this.dialog = dialog;
    }
    private static final JoinPoint.StaticPart clickPoint;

    static {
        Factory factory = new Factory("DisposeConsentAllDialog.java", DisposeConsentButtonListener.class);
        // Static join-point description, built once and shared by every click.
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.DisposeConsentAllDialog$2", "android.view.View", "v", "", "void"), 70);
    }
    static final void handleClick(DisposeConsentButtonListener listener, View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                listener.dialog.dismiss();
                break;
            case R.id.btnPositive:
                // No validation happens here. Whatever the fields hold, including an empty or zero
                // amount, goes into the Bundle under the keys amount and repulse.
                Bundle bundle = new Bundle();
                bundle.putString("amount", listener.dialog.amountInput.getText().toString());
                bundle.putString("repulse", listener.dialog.repulseInput.getText().toString());
                if (listener.dialog.filterCallback != null) {
                    listener.dialog.filterCallback.onSubmit(bundle);
                }
                // The dialog closes after confirm whether or not a callback is set.
                listener.dialog.dismiss();
                break;
            default:
                // Other ids do nothing and leave the dialog open.
                break;
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        ClickCounter clickCounter = ClickCounter.getInstance();
        ProceedingJoinPoint closurePoint = new DisposeConsentButtonClosure(new Object[]{
				this, view, joinPoint
        }).linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(closurePoint);
    }
}
