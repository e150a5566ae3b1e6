/*
 * Holds a MassSendClearClickListener, the clicked View and a JoinPoint in state; run casts them in
 * that order and calls doOnClick, always returning null.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MassSendClearClickClosure extends AroundClosure {
    public MassSendClearClickClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        MassSendClearClickListener.doOnClick((MassSendClearClickListener)state[0], (View )state[1], (JoinPoint)state[2]);
        return null;
    }
}
