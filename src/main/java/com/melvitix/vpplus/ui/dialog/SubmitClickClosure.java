/*
 * Passes the SubmitClickHandler and the clicked View, held at state indexes 0 and 1, to
 * SubmitClickHandler.handleClick when the closure is run.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class SubmitClickClosure extends AroundClosure {
    public SubmitClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        SubmitClickHandler handler = (SubmitClickHandler) this.state[0];
        SubmitClickHandler.handleClick(handler,
                (View) this.state[1]);
        return null;
    }
}
