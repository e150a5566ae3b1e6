/*
 * Closure built by ApproveFilterSearchListener.onClick. run ignores its arguments and calls
 * performSearch with the listener at state index 0.
 */
package com.melvitix.vpplus.ui.dialog;

import org.aspectj.runtime.internal.AroundClosure;

public final class ApproveFilterSearchClosure extends AroundClosure {
    public ApproveFilterSearchClosure(Object[] state) {
        super(state);
    }

    @Override
    public final Object run(Object[] args) {
        ApproveFilterSearchListener.performSearch((ApproveFilterSearchListener) state[0]);
        return null;
    }
}
