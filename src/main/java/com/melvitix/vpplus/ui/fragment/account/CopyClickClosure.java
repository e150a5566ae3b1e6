/*
 * Around-closure for the copy button of the phone dialog: run takes the CopyClickListener from
 * state slot 0 and calls copyPhoneNumber to put the number on the clipboard.
 */
package com.melvitix.vpplus.ui.fragment.account;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class CopyClickClosure extends AroundClosure {
    public CopyClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arg) {
        Object[] state = this.state;
        CopyClickListener listener = (CopyClickListener) state[0];
        Conversions.intValue(state[2]);
        CopyClickListener.copyPhoneNumber(listener);
        return null;
    }
}
