/*
 * Closure whose run toggles the IOSSwitch held in state[0] as a user change, then returns null.
 */
package com.melvitix.vpplus.views;

import org.aspectj.runtime.internal.AroundClosure;

public final class IOSSwitchToggleClosure extends AroundClosure {
	public IOSSwitchToggleClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		IOSSwitch.toggleFromUser(((IOSSwitch) state[0]));
		return null;
	}
}
