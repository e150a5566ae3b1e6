/*
 * Around-closure that, when run, takes the CallClickListener from slot 0 of its state array and
 * starts the phone-call permission request through CallClickListener.callPhone.
 */
package com.melvitix.vpplus.ui.fragment.account;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class CallClickClosure extends AroundClosure {
    public CallClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arg) {
        Object[] state = this.state;
        CallClickListener listener = (CallClickListener) state[0];
        Conversions.intValue(state[2]);
        CallClickListener.callPhone(listener);
        return null;
    }
}
