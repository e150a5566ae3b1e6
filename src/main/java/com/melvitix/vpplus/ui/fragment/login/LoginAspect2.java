package com.melvitix.vpplus.ui.fragment.login;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the original body of the captured listener
public final class LoginAspect2 extends AroundClosure {

	public LoginAspect2(Object[] state) {
		super(state);
	}
	
	@Override
	public final Object run(Object[] args) {
		PatternChannelSwitchListener.handleClick((PatternChannelSwitchListener) state[0]);
		return null;
	}
	
}
