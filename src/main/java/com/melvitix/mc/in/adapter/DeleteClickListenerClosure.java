/*
 * AroundClosure holding one delete click's listener, view and join point, which it passes to
 * DeleteClickListener.onClickBody when run.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class DeleteClickListenerClosure extends AroundClosure {
    public DeleteClickListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DeleteClickListener.onClickBody((DeleteClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
