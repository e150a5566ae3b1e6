/*
 * Wraps ChatAdapter$32's click body in an AspectJ around closure that advice can run.
 */
package com.melvitix.mc.im.demo.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatAdapter$32$OnClickClosure extends AroundClosure {


    public ChatAdapter$32$OnClickClosure(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and casts state slots 0 to 2 back to listener, view and join point.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatAdapter$32.onClickBody((ChatAdapter$32) state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
