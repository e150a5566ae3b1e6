package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs ChatActivity.TextClick.onClickBody from the saved array ordered listener, view, join point.
 */
public class ChatActivityTextClickClosure extends AroundClosure {
    public ChatActivityTextClickClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatActivity.TextClick.onClickBody((ChatActivity.TextClick)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
