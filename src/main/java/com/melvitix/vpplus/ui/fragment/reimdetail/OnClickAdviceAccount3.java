/*
 * AspectJ around closure for AccountSerialClickListener: run ignores its argument, calls
 * performClick on the listener in state slot 0 and returns null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceAccount3 extends AroundClosure {
	public OnClickAdviceAccount3(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		AccountSerialClickListener.performClick((AccountSerialClickListener) state[0]);
		return null;
	}

}
