package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC18 extends AroundClosure {
	public OnClickAdviceC18(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		PsItemSubmitClickListener.submitPsItem((PsItemSubmitClickListener) state[0]);
		return null;
	}

}
