/*
 * AspectJ around-closure for SubmitClickListener clicks: run() ignores its arguments, takes the
 * listener from state slot 0 and the view from slot 1, runs onSubmitClick and returns null.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final
class SubmitClickClosure
        extends AroundClosure {
    public SubmitClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        SubmitClickListener.onSubmitClick((SubmitClickListener) state[0], (View) state[1]);
        return null;
    }
}
