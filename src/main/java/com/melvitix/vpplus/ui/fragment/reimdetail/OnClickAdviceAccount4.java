/*
 * AspectJ around closure for AccountCancelClickListener: run ignores its argument, calls
 * performClick on the listener in state slot 0 and returns null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceAccount4 extends AroundClosure {
	public OnClickAdviceAccount4(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		AccountCancelClickListener.performClick((AccountCancelClickListener) state[0]);
		return null;
	}

}
