/*
 * An AspectJ around-closure that passes its first state element to
 * ApproveListView$3$3.onCollapseClicked and returns null.
 */
package com.melvitix.vpplus.ui.fragment.approve;

import org.aspectj.runtime.internal.AroundClosure;

public final class GroupExpandInvoker extends AroundClosure {
    @Override
    public final Object run(Object[] args) {
        ApproveListView$3$3.onCollapseClicked((ApproveListView$3$3) state[0]);
        return null;
    }

    public GroupExpandInvoker(Object[] state) {
        super(state);
    }
}
