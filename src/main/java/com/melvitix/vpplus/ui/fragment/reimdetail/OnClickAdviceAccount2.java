/*
 * AspectJ around closure for AccountClickListener: run ignores its argument, calls performClick on
 * the listener in state slot 0 and returns null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceAccount2 extends AroundClosure {
	public OnClickAdviceAccount2(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		AccountClickListener.performClick((AccountClickListener) state[0]);
		return null;
	}

}
