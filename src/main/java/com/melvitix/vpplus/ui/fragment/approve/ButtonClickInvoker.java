/*
 * An AspectJ around-closure that takes the listener and view from its state array and calls
 * ButtonClickListener.handleClick with them.
 */
package com.melvitix.vpplus.ui.fragment.approve;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class ButtonClickInvoker extends AroundClosure {
    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        // The state array comes from ButtonClickListener.onClick. Its join point at index 2 and
        // the args parameter are not used here.
        ApproveFragment.ButtonClickListener.handleClick((ApproveFragment.ButtonClickListener) state[0], (View) state[1]);
        return null;
    }

    public ButtonClickInvoker(Object[] state) {
        super(state);
    }
}
