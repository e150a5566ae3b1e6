/*
 * AspectJ around-closure whose run takes the listener and view from its state array, calls
 * DateRoleButtonListener.handleClick and returns null.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class DateRoleButtonClosure extends AroundClosure {
    public DateRoleButtonClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        DateRoleButtonListener.handleClick((DateRoleButtonListener)state[0], (View)state[1]);
        return null;
    }
}
