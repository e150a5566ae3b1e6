/*
 * Runs ApproveAdp$5's detail-forwarding body for the listener in state slot 0, ignoring the run
 * argument and returning null.
 */
package com.melvitix.vpplus.ui.adapter;

import org.aspectj.runtime.internal.AroundClosure;

public final class DetailClickAction extends AroundClosure {

    public DetailClickAction(Object aobj[]) {
        super(aobj);
    }

    @Override
    public final Object run(Object aobj[]) {
        ApproveAdp$5.onClick_aroundBody0((ApproveAdp$5) state[0]);
        return null;
    }
}
