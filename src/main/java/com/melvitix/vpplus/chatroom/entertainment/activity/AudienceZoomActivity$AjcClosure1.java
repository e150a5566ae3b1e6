/*
 * Around closure for the activity's private onClick(): run calls
 * AudienceZoomActivity.onClick_aroundBody0 with the activity and JoinPoint held in state slots 0
 * and 1, ignoring its argument and returning null.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AudienceZoomActivity$AjcClosure1 extends AroundClosure {
    public AudienceZoomActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AudienceZoomActivity.onClick_aroundBody0((AudienceZoomActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
