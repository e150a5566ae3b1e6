/*
 * Wraps a click on the news bar's more-image as an AspectJ around-closure, so proceeding the
 * linked join point starts the news item's action.
 */
package com.melvitix.vpplus.ui.adapter.home;

import org.aspectj.runtime.internal.AroundClosure;

public final class NewsImageClickClosure extends AroundClosure {

    public NewsImageClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] objArr) {
        // Index 0 of state holds the listener, because NewsImageClickListener.onClick puts it
        // first in the array.
        Object obj = state[0];
        NewsImageClickListener.startClickedAction((NewsImageClickListener) obj);
        return null;
    }
}
