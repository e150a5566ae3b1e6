/*
 * Packs a LoginClickListener, its clicked View and a JoinPoint into state; run unpacks them in
 * that order and calls doOnClick, returning null.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginClickClosure extends AroundClosure {
    public LoginClickClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginClickListener.doOnClick((LoginClickListener)state[0], (View )state[1], (JoinPoint)state[2]);
        return null;
    }
}
