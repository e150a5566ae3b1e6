package com.melvitix.vpplus.ui.fragment.login;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the original body of the captured listener
public final class LoginAspect8 extends AroundClosure {

	public LoginAspect8(Object[] state) {
		super(state);
	}
	
	@Override
	public final Object run(Object[] args) {
		FingerButtonClickListener.handleClick((FingerButtonClickListener) state[0]);
		return null;
	}
	
}
