/*
 * Wraps a search-bar click as a closure: run unpacks the three-slot state array that
 * DeptNamesActivity$1.onClick fills (listener, view, join point) and calls onClick_aroundBody0,
 * returning null.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeptNamesActivity$1$AjcClosure1 extends AroundClosure {
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		DeptNamesActivity$1.onClick_aroundBody0((DeptNamesActivity$1) state[0],
				(View) state[1], (JoinPoint) state[2]);
		return null;
	}

	public DeptNamesActivity$1$AjcClosure1(Object[] args) {
		super(args);
	}
}
