/*
 * Around-closure for the negative button of the disable-fingerprint dialog: run takes the
 * CancelDisableClickListener from state slot 0 and calls checkSwitch, which turns the switch back
 * on.
 */
package com.melvitix.vpplus.ui.fragment.account;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class CancelDisableClickClosure extends AroundClosure {
    public CancelDisableClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arg) {
        Object[] state = this.state;
        CancelDisableClickListener listener = (CancelDisableClickListener) state[0];
        Conversions.intValue(state[2]);
        CancelDisableClickListener.checkSwitch(listener);
        return null;
    }
}
