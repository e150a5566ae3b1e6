/*
 * AspectJ around-closure whose run takes the listener and view from its state array, calls
 * DisposeConsentButtonListener.handleClick and returns null.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class DisposeConsentButtonClosure extends AroundClosure {
    public DisposeConsentButtonClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        DisposeConsentButtonListener.handleClick((DisposeConsentButtonListener)state[0], (View)state[1]);
        return null;
    }
}
