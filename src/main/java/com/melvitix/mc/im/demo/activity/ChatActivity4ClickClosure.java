package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs ChatActivity$4.onClickBody from the saved array ordered listener, view, join point.
 */
public class ChatActivity4ClickClosure extends AroundClosure {
    public ChatActivity4ClickClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatActivity$4.onClickBody((ChatActivity$4)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
