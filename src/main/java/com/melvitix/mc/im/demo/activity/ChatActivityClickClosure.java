package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs ChatActivity.onClickBody from the saved array ordered activity, view, join point.
 */
public class ChatActivityClickClosure extends AroundClosure {
    public ChatActivityClickClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatActivity.onClickBody((ChatActivity)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
