/*
 * Holds a SearchClickListener, its clicked View and JoinPoint as AroundClosure state; run unpacks
 * them in that order, calls onClick_aroundBody0 and returns null.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchClickClosure extends AroundClosure {
    public SearchClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SearchClickListener.onClick_aroundBody0((SearchClickListener) state[0],(View) state[1],(JoinPoint)state[2]);
        return null;
    }
}
