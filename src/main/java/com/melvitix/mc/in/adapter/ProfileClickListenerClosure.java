/*
 * AroundClosure holding one avatar click's listener, view and join point, which it passes to
 * ProfileClickListener.onClickBody when run.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class ProfileClickListenerClosure extends AroundClosure {
    public ProfileClickListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ProfileClickListener.onClickBody((ProfileClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
