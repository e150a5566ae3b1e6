package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs LiveActivity$24's click body. state holds the listener, the view and the join
 * point, in that order.
 */
public class LiveActivity$24$AjcClosure1 extends AroundClosure {
    public LiveActivity$24$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        LiveActivity$24.onClick_aroundBody0((LiveActivity$24) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
