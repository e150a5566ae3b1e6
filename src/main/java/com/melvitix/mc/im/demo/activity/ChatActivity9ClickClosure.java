package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs ChatActivity$9.onClickBody from the saved array ordered listener, view, join point.
 */
public class ChatActivity9ClickClosure extends AroundClosure {

    public ChatActivity9ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatActivity$9.onClickBody((ChatActivity$9) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
