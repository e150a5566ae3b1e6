/*
 * Around-closure for the positive button of the disable-fingerprint dialog: run takes the
 * ConfirmDisableClickListener from state slot 0 and calls disableFingerLogin, which stores the off
 * setting.
 */
package com.melvitix.vpplus.ui.fragment.account;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class ConfirmDisableClickClosure extends AroundClosure {
    public ConfirmDisableClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arg) {
        Object[] state = this.state;
        ConfirmDisableClickListener listener = (ConfirmDisableClickListener) state[0];
        Conversions.intValue(state[2]);
        ConfirmDisableClickListener.disableFingerLogin(listener);
        return null;
    }
}
