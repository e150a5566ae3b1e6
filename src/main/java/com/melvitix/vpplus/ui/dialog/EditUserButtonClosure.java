/*
 * AspectJ around-closure whose run takes the listener and view from its state array, calls
 * EditUserButtonListener.handleClick and returns null.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class EditUserButtonClosure extends AroundClosure {
    public EditUserButtonClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        EditUserButtonListener.handleClick((EditUserButtonListener)state[0], (View)state[1]);
        return null;
    }
}
