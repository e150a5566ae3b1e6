/*
 * Wraps an action-row click as an AspectJ around-closure, so proceeding the linked join point
 * starts the clicked item's action.
 */
package com.melvitix.vpplus.ui.adapter.home;

import org.aspectj.runtime.internal.AroundClosure;

public final class ActionClickClosure extends AroundClosure {

    public ActionClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] objArr) {
        // state is the array given to the constructor, and index 0 holds the listener, as onClick
        // builds it.
        Object obj = state[0];
        ActionItemClickListener.startClickedAction((ActionItemClickListener) obj);
        return null;
    }
}
