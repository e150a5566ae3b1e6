package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC17 extends AroundClosure {
	public OnClickAdviceC17(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		SerialSubmitClickListener24.submitWithSerial((SerialSubmitClickListener24) state[0]);
		return null;
	}

}
