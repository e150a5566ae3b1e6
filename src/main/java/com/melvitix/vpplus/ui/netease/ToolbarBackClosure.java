/*
 * Closure built by RoomListActivity$1.onClick; run casts state index 0 back to that listener,
 * calls its static finish to close RoomListActivity, and returns null.
 */
package com.melvitix.vpplus.ui.netease;

import org.aspectj.runtime.internal.AroundClosure;

public final class ToolbarBackClosure extends AroundClosure {

    public ToolbarBackClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        RoomListActivity$1 mActivity = (RoomListActivity$1) state[0];
        RoomListActivity$1.finish(mActivity);
        return null;
    }
}
