/*
 * Wraps one click on the enter-room dialog as a closure; running it passes the stored listener and
 * view to EnterRoomDialog$1.onButtonClick and returns null.
 */
package com.melvitix.vpplus.ui.netease;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class DialogButtonClosure extends AroundClosure {

    public DialogButtonClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        // The state is packed by EnterRoomDialog$1.onClick as listener, view, join point; the args
        // given to run are not read.
        EnterRoomDialog$1 mActivity = (EnterRoomDialog$1) state[0];
        View view = (View) state[1];
        EnterRoomDialog$1.onButtonClick(mActivity, view);
        return null;
    }
}
