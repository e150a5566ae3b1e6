/*
 * AroundClosure holding one detail click's listener, view and join point, which it passes to
 * DetailClickListener.onClickBody when run.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class DetailClickListenerClosure extends AroundClosure {
    public DetailClickListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DetailClickListener.onClickBody((DetailClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
