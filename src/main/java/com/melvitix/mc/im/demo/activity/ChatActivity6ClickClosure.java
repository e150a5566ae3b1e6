package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs ChatActivity$6.onClickBody from the saved array ordered listener, view, join point.
 */
public class ChatActivity6ClickClosure extends AroundClosure {
    public ChatActivity6ClickClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatActivity$6.onClickBody((ChatActivity$6)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
