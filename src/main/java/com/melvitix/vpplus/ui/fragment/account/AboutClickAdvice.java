/*
 * An AspectJ around-closure that holds a click listener and a view; running it calls
 * AboutClickListener.handleClick with those two state slots and returns null.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class AboutClickAdvice extends AroundClosure {

    public AboutClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public final Object run(Object[] args) {
        // Slot 2 holds the join point; run only reads slots 0 and 1.
        Object[] state = this.state;
        AboutClickListener.handleClick((AboutClickListener) state[0], (View) state[1]);
        return null;
    }

}
