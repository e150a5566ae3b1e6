package com.melvitix.vpplus.ui.fragment.login;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the original body of the captured listener
public final class LoginAspect6 extends AroundClosure {

	public LoginAspect6(Object[] state) {
		super(state);
	}
	
	@Override
	public final Object run(Object[] args) {
		ToArcFaceClickListener.handleClick((ToArcFaceClickListener) state[0]);
		return null;
	}
	
}
