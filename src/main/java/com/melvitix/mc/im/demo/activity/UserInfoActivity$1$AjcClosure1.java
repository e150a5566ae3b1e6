/*
 * Holds UserInfoActivity$1's click listener, view and join point in a state array, so that around
 * advice can later run the click body through run.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoActivity$1$AjcClosure1 extends AroundClosure {
    public UserInfoActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoActivity$1.onClick_aroundBody0((UserInfoActivity$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
