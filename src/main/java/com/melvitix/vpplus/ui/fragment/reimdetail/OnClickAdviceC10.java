/*
 * AspectJ around closure whose run calls onClick on the SerialSubmitClickListener in state slot 0
 * with the View in slot 1, returning null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC10 extends AroundClosure {
	public OnClickAdviceC10(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		((SerialSubmitClickListener) state[0]).onClick((View) state[1]);
		return null;
	}

}
