/*
 * Closure handed to ClickCounter's around-advice for NavClickListener; run takes the listener and
 * the view from the state array and calls NavClickListener.handleClick.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class ClickAspectClosure extends AroundClosure {

    public ClickAspectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NavClickListener.handleClick((NavClickListener) state[0], (View) state[1]);
        return null;
    }
}
