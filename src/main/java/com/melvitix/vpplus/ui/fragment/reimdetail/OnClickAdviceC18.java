/*
 * AspectJ around closure whose run calls onClick on the PsItemSubmitClickListener in state slot 0
 * with the View in slot 1, returning null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC18 extends AroundClosure {
	public OnClickAdviceC18(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		((PsItemSubmitClickListener) state[0]).onClick((View) state[1]);
		return null;
	}

}
