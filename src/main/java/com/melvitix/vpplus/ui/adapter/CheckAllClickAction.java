/*
 * Runs ApproveAdp$2's group-checkbox click body for the listener taken from the first state slot;
 * the run argument is ignored.
 */
package com.melvitix.vpplus.ui.adapter;

import org.aspectj.runtime.internal.AroundClosure;

public final class CheckAllClickAction extends AroundClosure {

    public CheckAllClickAction(Object aobj[]) {
        super(aobj);
    }

    @Override
    public final Object run(Object aobj[]) {
        ApproveAdp$2.onClick_aroundBody0((ApproveAdp$2) state[0]);
        return null;
    }
}
