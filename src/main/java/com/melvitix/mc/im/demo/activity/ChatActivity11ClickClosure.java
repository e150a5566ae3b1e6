package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs ChatActivity$11.onClickBody from the saved array ordered listener, view, join point.
 */
public class ChatActivity11ClickClosure extends AroundClosure {
    public ChatActivity11ClickClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts fail with ClassCastException if onClick changes the order of the array.
        ChatActivity$11.onClickBody((ChatActivity$11)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
