/*
 * AspectJ around closure whose run calls onClick on the ActionButtonClickListener in state slot 0
 * with the View in slot 1, then returns null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC1 extends AroundClosure {
	public OnClickAdviceC1(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		Object[] state = this.state;
		((ActionButtonClickListener) state[0]).onClick((View) state[1]);
		return null;
	}

}
