/*
 * Wraps one tap on the grid's minus cell as an AspectJ around closure; run unpacks the stored
 * listener, view and join point in that order and calls performClick.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TagInfoActivity$InnerTagAdapter$1$AjcClosure1 extends AroundClosure {
	public TagInfoActivity$InnerTagAdapter$1$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		TagInfoActivity$InnerTagAdapter$1.performClick((TagInfoActivity$InnerTagAdapter$1) state[0],
				(View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
