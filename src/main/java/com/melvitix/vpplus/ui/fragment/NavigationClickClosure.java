/*
 * Runs the navigation click body on behalf of the click aspect: run reads the listener from
 * state[0], the first element of the constructor array, and calls invokeNavigationClick.
 */
package com.melvitix.vpplus.ui.fragment;

import org.aspectj.runtime.internal.AroundClosure;

public final class NavigationClickClosure extends AroundClosure {

    public NavigationClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        NavigationClickListener.invokeNavigationClick((NavigationClickListener) state[0]);
        return null;
    }
}
