/*
 * Holds the listener, view and join point, so that proceeding the linked join point runs
 * ChatAdapter$16's click body.
 */
package com.melvitix.mc.im.demo.adapter;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class ChatAdapter$16$AjcClosure1 extends AroundClosure {

    public ChatAdapter$16$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Ignores run's args and unpacks the array stored by the constructor, in the order onClick
        // packed it.
        Object[] state = this.state;
        ChatAdapter$16.onClickAroundBody((ChatAdapter$16) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
