/*
 * Adapts a row's edit click to the AspectJ around-advice form; run takes the listener from state
 * slot 0 and calls EditClickListener.handleEdit.
 */
package com.melvitix.vpplus.ui.fragment.project;

import org.aspectj.runtime.internal.AroundClosure;

public final class EditClickClosure extends AroundClosure {
    public EditClickClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] state) {
        EditClickListener  state1 = (EditClickListener) this.state[0];
        EditClickListener.handleEdit(state1);
        return null;
    }
}
