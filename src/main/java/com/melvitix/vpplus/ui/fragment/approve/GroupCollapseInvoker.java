/*
 * An AspectJ around-closure that passes its first state element to
 * ApproveListView$3$2.onCheckClicked and returns null.
 */
package com.melvitix.vpplus.ui.fragment.approve;

import org.aspectj.runtime.internal.AroundClosure;

public final class GroupCollapseInvoker extends AroundClosure {
    @Override
    public final Object run(Object[] args) {
        ApproveListView$3$2.onCheckClicked((ApproveListView$3$2) state[0]);
        return null;
    }

    public GroupCollapseInvoker(Object[] state) {
        super(state);
    }
}
