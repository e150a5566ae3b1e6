/*
 * Closure whose run clears the ClearEditText behind the listener held in state[0], then returns
 * null.
 */
package com.melvitix.vpplus.views;

import org.aspectj.runtime.internal.AroundClosure;

public final class ClearTextClosure extends AroundClosure {
	public ClearTextClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		ClearEditTextClickListener.clearText(((ClearEditTextClickListener) state[0]));
		return null;
	}
}
