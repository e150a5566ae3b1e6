/*
 * AspectJ around-closure for OnVPFastClickListener clicks: run takes the listener from state[0]
 * and the View from state[1], passes both to disableForDelay and returns null.
 */
package com.melvitix.vpplus.clicklisten;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class DelayClickClosure extends AroundClosure {
    public DelayClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public final Object run(Object[] objArr) {
        Object[] state = this.state;
        OnVPFastClickListener.disableForDelay((OnVPFastClickListener) state[0], (View) state[1]);
        return null;
    }
}
