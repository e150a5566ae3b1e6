/*
 * AspectJ around closure whose run calls onClick on the SerialSubmitClickListener30 in state slot
 * 0 with the View in slot 1, returning null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC24 extends AroundClosure {
	public OnClickAdviceC24(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		((SerialSubmitClickListener30) state[0]).onClick((View) state[1]);
		return null;
	}

}
