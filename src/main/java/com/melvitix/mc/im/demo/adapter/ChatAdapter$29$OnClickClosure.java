/*
 * Wraps ChatAdapter$29's click body in an AspectJ around closure that advice can run.
 */
package com.melvitix.mc.im.demo.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatAdapter$29$OnClickClosure extends AroundClosure {


    public ChatAdapter$29$OnClickClosure(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and reads the listener, view and join point from state, in the order onClick
     * packed them.
     */
    @Override
    public Object run(Object[] args) {

        Object[] state = this.state;
        ChatAdapter$29.onClickBody((ChatAdapter$29) state[0], (View)state[1], (JoinPoint)state[2]);
        return null;

    }
}
