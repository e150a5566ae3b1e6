/*
 * Wraps a CheckedClickListener, its clicked View and JoinPoint as AroundClosure state; run unpacks
 * them in that order, does the click handling and returns null.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheckedClickClosure extends AroundClosure {

    public CheckedClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CheckedClickListener.onClick_aroundBody0((CheckedClickListener) state[0], (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
