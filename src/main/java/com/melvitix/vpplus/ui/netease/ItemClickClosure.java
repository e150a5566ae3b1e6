/*
 * Closure whose run reads an EnterRoomActivity$4 at state index 0 and a View at index 1, forwards
 * both to EnterRoomActivity$4.handleClick, and returns null.
 */
package com.melvitix.vpplus.ui.netease;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class ItemClickClosure extends AroundClosure {

    public ItemClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        EnterRoomActivity$4 mActivity = (EnterRoomActivity$4) state[0];
        View view = (View) state[1];
        EnterRoomActivity$4.handleClick(mActivity, view);
        return null;
    }
}
