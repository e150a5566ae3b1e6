/*
 * Closure whose run takes the EnterRoomActivity$1 at index 0 of its state and passes it to
 * EnterRoomActivity$1.finishActivity, returning null.
 */
package com.melvitix.vpplus.ui.netease;

import org.aspectj.runtime.internal.AroundClosure;

public final class FinishActivityClosure extends AroundClosure {

    public FinishActivityClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        // Only the state set at construction is used; the args passed to run are ignored.
        Object[] state = this.state;
        EnterRoomActivity$1 mActivity = (EnterRoomActivity$1) state[0];
        EnterRoomActivity$1.finishActivity(mActivity);
        return null;
    }
}
