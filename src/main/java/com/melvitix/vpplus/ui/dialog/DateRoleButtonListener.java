/*
 * Handles the confirm and cancel buttons of DateRoleDialog. onClick hands a DateRoleButtonClosure,
 * holding this listener, the view and a join point, to ClickCounter.countViewClick. handleClick
 * does the work when that closure runs. Confirm passes the dialog's selectedRole to its listener,
 * and that value may still be null if no role was preselected or picked.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DateRoleButtonListener implements View.OnClickListener {
     final DateRoleDialog dialog;

    DateRoleButtonListener(DateRoleDialog dialog) {
        this.dialog = dialog;
    }
    private static final JoinPoint.StaticPart clickPoint;

    static {
        Factory factory = new Factory("DateRoleDialog.java", DateRoleButtonListener.class);
        // One static join-point description, created once per class and shared by every click.
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.DateRoleDialog$2", "android.view.View", "v", "", "void"), 80);
    }

    static final void handleClick(DateRoleButtonListener listener, View view) {
        switch (view.getId()) {
            case R.id.btnPositive:
                // The listener is optional, so a missing one skips the report and the dialog still
                // closes.
                if (listener.dialog.dateRoleListener != null) {
                    listener.dialog.dateRoleListener.onRoleSelected(listener.dialog.selectedRole);
                }
                // falls through: the dialog is closed after confirming as well
            case R.id.btnNegative:
                // After dismiss, control falls into default and returns. Ids other than the two
                // buttons return without closing the dialog.
                listener.dialog.dismiss();
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        ClickCounter clickCounter = ClickCounter.getInstance();
        ProceedingJoinPoint closurePoint = new DateRoleButtonClosure(new Object[]{
				this, view, joinPoint
        }).linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(closurePoint);
    }
}
