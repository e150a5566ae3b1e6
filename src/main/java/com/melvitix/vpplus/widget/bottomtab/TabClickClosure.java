/*
 * Adapts an AspectJ around-closure so that click advice can proceed into CustomTabBar.handleClick.
 */
package com.melvitix.vpplus.widget.bottomtab;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class TabClickClosure extends AroundClosure {
    public TabClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        // Reads the array given to the constructor, not the run argument: index 0 is the bar and
        // index 1 the view, and the result is always null.
        Object[] ajc$state = this.state;
        CustomTabBar.handleClick((CustomTabBar) ajc$state[0], (View) ajc$state[1]);
        return null;
    }
}
