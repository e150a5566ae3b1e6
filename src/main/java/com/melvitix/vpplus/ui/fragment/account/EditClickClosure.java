/*
 * AspectJ around-closure for EditClickListener clicks: run() ignores its arguments, takes the
 * listener from state slot 0 and the view from slot 1, runs onEditClick and returns null.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final
class EditClickClosure
        extends AroundClosure {

    public EditClickClosure(Object[] state)
    {
        super(state);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        EditClickListener.onEditClick((EditClickListener) state[0], (View) state[1]);
        return null;
    }
}
