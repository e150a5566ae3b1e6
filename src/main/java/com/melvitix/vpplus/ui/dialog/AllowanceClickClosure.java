/*
 * Runs AllowanceClickListener.handleButtonClick when the closure is run, passing the listener from
 * state index 0 and the clicked View from index 1.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class AllowanceClickClosure extends AroundClosure {
    public AllowanceClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        AllowanceClickListener listener = (AllowanceClickListener) this.state[0];
        AllowanceClickListener.handleButtonClick(listener,
                (View) this.state[1]);
        return null;
    }
}
