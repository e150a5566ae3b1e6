/*
 * AspectJ around closure whose run calls onClick on the PocSubmitClickListener31 in state slot 0
 * with the View in slot 1, returning null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC25 extends AroundClosure {
	public OnClickAdviceC25(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		((PocSubmitClickListener31) state[0]).onClick((View) state[1]);
		return null;
	}

}
