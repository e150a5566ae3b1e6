/*
 * Wraps a click on one news flipper line as an AspectJ around-closure, so proceeding the linked
 * join point starts that child item's action.
 */
package com.melvitix.vpplus.ui.adapter.home;

import org.aspectj.runtime.internal.AroundClosure;

public final class NewsItemClickClosure extends AroundClosure {

    public NewsItemClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] objArr) {
        // Index 0 of state holds the listener, because NewsItemClickListener.onClick puts it first
        // in the array.
        Object obj = state[0];
        NewsItemClickListener.startClickedAction((NewsItemClickListener) obj);
        return null;
    }
}
