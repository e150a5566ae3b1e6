/*
 * Closure built by BudgetFilterClickListener.onClick. run ignores its arguments and passes the
 * listener and view from state indexes 0 and 1 to handleClick.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class BudgetFilterClickClosure extends AroundClosure{
    public BudgetFilterClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        BudgetFilterClickListener.handleClick((BudgetFilterClickListener) state[0], (View) state[1]);
        return null;
    }
}
