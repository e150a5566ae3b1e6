package com.melvitix.vpplus.ui.fragment.login;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the original body of the captured listener
public final class LoginAspect3 extends AroundClosure {

	public LoginAspect3(Object[] state) {
		super(state);
	}
	
	@Override
	public final Object run(Object[] args) {
		PassChannelLinkListener.handleClick((PassChannelLinkListener) state[0]);
		return null;
	}
	
}
