/*
 * Carries a refuse-dialog click from the counting wrapper back to its handler: run unpacks the
 * listener and view from state and calls the static click body.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 拒绝对话框和审批意见对话框
 */
public final class RefuseClickClosure extends AroundClosure {
    public RefuseClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        RefuseDialog$1.onClick_aroundBody0((RefuseDialog$1) state[0], (View) state[1]);
        return null;
    }
}
