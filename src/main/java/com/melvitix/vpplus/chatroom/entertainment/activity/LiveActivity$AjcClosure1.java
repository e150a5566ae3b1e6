/*
 * Around closure whose run calls LiveActivity.onClick_aroundBody0 with the activity, an
 * InteractionMember and the join point cast from state entries 0 to 2, then returns null because
 * the wrapped method returns nothing.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveActivity$AjcClosure1 extends AroundClosure {
    public LiveActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        LiveActivity.onClick_aroundBody0((LiveActivity) this.state[0], (InteractionMember) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
