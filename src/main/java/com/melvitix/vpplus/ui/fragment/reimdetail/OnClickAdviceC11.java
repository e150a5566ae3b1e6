package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC11 extends AroundClosure {
	public OnClickAdviceC11(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		PocItemSubmitClickListener.submitPocItem((PocItemSubmitClickListener) state[0]);
		return null;
	}

}
