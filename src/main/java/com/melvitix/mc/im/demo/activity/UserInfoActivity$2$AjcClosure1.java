/*
 * Holds UserInfoActivity$2's listener, view and join point in a state array, so that around advice
 * can later run the delete-button body through run.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoActivity$2$AjcClosure1 extends AroundClosure {
    public UserInfoActivity$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoActivity$2.onClick_aroundBody0((UserInfoActivity$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
