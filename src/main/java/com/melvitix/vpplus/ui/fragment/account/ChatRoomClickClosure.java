/*
 * Routes a chat-room menu click through an AspectJ around closure: run pulls the listener and view
 * from state slots 0 and 1 and calls MenuClickListener.handleClick.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class ChatRoomClickClosure extends AroundClosure {
    public ChatRoomClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MenuClickListener.handleClick((MenuClickListener) state[0], (View) state[1]);
        return null;
    }
}
