/*
 * Runs ApproveAdp$4's row-toggle body for the listener stored first in its state array; the run
 * argument is unused.
 */
package com.melvitix.vpplus.ui.adapter;

import org.aspectj.runtime.internal.AroundClosure;

public final class ToggleClickAction extends AroundClosure {

    public ToggleClickAction(Object aobj[]) {
        super(aobj);
    }

    @Override
    public final Object run(Object aobj[]) {
        ApproveAdp$4.onClick_aroundBody0((ApproveAdp$4) state[0]);
        return null;
    }
}
