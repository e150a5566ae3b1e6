/*
 * AspectJ around-closure whose run ignores its arguments, calls ProjectClickListener.runOnClick
 * with the listener stored as the first state element, and returns null.
 */
package com.melvitix.vpplus.ui.adapter;

import org.aspectj.runtime.internal.AroundClosure;

public final class ProjectClickClosure extends AroundClosure {
    public ProjectClickClosure(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        ProjectClickListener.runOnClick((ProjectClickListener) state[0]);
        return null;
    }
}
