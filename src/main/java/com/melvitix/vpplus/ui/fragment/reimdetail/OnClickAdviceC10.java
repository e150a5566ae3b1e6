package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC10 extends AroundClosure {
	public OnClickAdviceC10(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		SerialSubmitClickListener.submitWithSerial((SerialSubmitClickListener) state[0]);
		return null;
	}

}
