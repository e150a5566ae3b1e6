/*
 * Holds the listener, view and join point in its state array so that run can pass them to
 * SendClickListener.onClick_aroundBody0; the args given to run are ignored, and run returns null.
 */
package com.melvitix.mc.im.demo.support;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SendClickListenerAjcClosure1 extends AroundClosure {

	public SendClickListenerAjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		SendClickListener.onClick_aroundBody0((SendClickListener) state[0],
				(View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
