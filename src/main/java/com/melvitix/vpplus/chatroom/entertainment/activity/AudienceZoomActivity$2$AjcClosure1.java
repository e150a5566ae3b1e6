package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AudienceZoomActivity$2$AjcClosure1 extends AroundClosure {
    public AudienceZoomActivity$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state array is {listener, clicked view, join point}, in the order built in
        // AudienceZoomActivity$2.onClick.
        Object[] state = this.state;
        AudienceZoomActivity$2.onClick_aroundBody0((AudienceZoomActivity$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
