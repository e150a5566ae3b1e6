/*
 * Carries a reimbursement-filter click from the counting wrapper back to its handler: run unpacks
 * the listener and view from state and calls the static click body.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 报销单筛选
 */
public final class ReimFilterClickClosure extends AroundClosure {
    public ReimFilterClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        ReimFilterDialog$1.onClick_aroundBody0((ReimFilterDialog$1) state[0], (View) state[1]);
        return null;
    }


}
