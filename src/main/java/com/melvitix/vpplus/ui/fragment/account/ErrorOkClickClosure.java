/*
 * Around-closure for the OK button of the too-many-attempts dialog: run takes the
 * ErrorOkClickListener from state slot 0 and calls uncheckSwitch to turn the switch off.
 */
package com.melvitix.vpplus.ui.fragment.account;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class ErrorOkClickClosure extends AroundClosure {
    public ErrorOkClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arg) {
        Object[] state = this.state;
        ErrorOkClickListener listener = (ErrorOkClickListener) state[0];
        Conversions.intValue(state[2]);
        ErrorOkClickListener.uncheckSwitch(listener);
        return null;
    }
}
