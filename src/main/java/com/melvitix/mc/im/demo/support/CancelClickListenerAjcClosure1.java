/*
 * Holds the listener, view and join point in its state array so that run can pass them to
 * CancelClickListener.onClick_aroundBody0; the args given to run are ignored, and run returns
 * null.
 */
package com.melvitix.mc.im.demo.support;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancelClickListenerAjcClosure1 extends AroundClosure {

	public CancelClickListenerAjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		CancelClickListener.onClick_aroundBody0((CancelClickListener) state[0],
				(View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
