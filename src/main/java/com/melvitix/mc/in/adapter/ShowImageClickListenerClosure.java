/*
 * AroundClosure holding one image click's listener, view and join point, which it passes to
 * ShowImageClickListener.onClickBody when run.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class ShowImageClickListenerClosure extends AroundClosure {
    public ShowImageClickListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShowImageClickListener.onClickBody((ShowImageClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
