/*
 * Around-closure whose run unpacks the listener, view and join point and calls
 * MemberScaleClickListener.onClickBody.
 */
package com.melvitix.vpplus.chatroom.entertainment.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberScaleClickClosure extends AroundClosure {
    public MemberScaleClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot order follows the state array built in MemberScaleClickListener.onClick.
        MemberScaleClickListener.onClickBody((MemberScaleClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
