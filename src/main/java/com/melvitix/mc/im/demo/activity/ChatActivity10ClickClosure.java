package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs ChatActivity$10.onClickBody from the saved array, whose order must stay listener, view,
 * join point.
 */
public class ChatActivity10ClickClosure extends AroundClosure {

    public ChatActivity10ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatActivity$10.onClickBody((ChatActivity$10) state[0], (View) state[1], (JoinPoint) state[2]);
        // Always returns null, because onClick returns void.
        return null;
    }
}
