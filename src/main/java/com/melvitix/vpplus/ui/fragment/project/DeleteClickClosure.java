/*
 * Adapts a row's delete click to the AspectJ around-advice form; run takes the listener from state
 * slot 0 and calls DeleteClickListener.handleDelete.
 */
package com.melvitix.vpplus.ui.fragment.project;

import org.aspectj.runtime.internal.AroundClosure;

public final class DeleteClickClosure extends AroundClosure {
    public DeleteClickClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] state) {
        DeleteClickListener state1 = (DeleteClickListener) this.state[0];
        DeleteClickListener.handleDelete(state1);
        return null;
    }
}
