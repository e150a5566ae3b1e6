/*
 * Around-closure whose run takes the CancelClickListener from state slot 0 and calls
 * disableFingerPrint, which is where the cancel click takes effect.
 */
package com.melvitix.vpplus.ui.fragment.account;

import org.aspectj.runtime.internal.AroundClosure;

public final class CancelClickClosure extends AroundClosure {
    public CancelClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arg) {
        Object[] state = this.state;
        CancelClickListener listener = (CancelClickListener) state[0];
        CancelClickListener.disableFingerPrint(listener);
        return null;
    }
}
