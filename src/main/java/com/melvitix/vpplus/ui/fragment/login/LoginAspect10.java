package com.melvitix.vpplus.ui.fragment.login;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the original body of the captured listener
public final class LoginAspect10 extends AroundClosure {

	public LoginAspect10(Object[] state) {
		super(state);
	}
	
	@Override
	public final Object run(Object[] args) {
		RoleMenuClickListener.handleClick((RoleMenuClickListener) state[0]);
		return null;
	}
	
}
