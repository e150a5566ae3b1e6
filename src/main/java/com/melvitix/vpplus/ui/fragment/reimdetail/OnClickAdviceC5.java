/*
 * AspectJ around closure for ReimDetailClickListener: run ignores its argument, calls performClick
 * on the listener in state slot 0 and returns null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC5 extends AroundClosure {
	public OnClickAdviceC5(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		ReimDetailClickListener.performClick((ReimDetailClickListener) state[0]);
		return null;
	}

}
