/*
 * Adapts the add-button click to the AspectJ around-advice form: run unpacks the listener and view
 * captured in the state array and calls AddClickListener.handleAddClick.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class AddClickClosure extends AroundClosure {
    public AddClickClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] state) {
        AddClickListener state1 = (AddClickListener) this.state[0];
        View state2 = (View) this.state[1];
        AddClickListener.handleAddClick(state1, state2);
        return null;
    }
}
