/*
 * AspectJ around closure for ProgressAltClickListener: run ignores its argument, calls
 * performClick on the listener in state slot 0 and returns null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC8 extends AroundClosure {
	public OnClickAdviceC8(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		ProgressAltClickListener.performClick((ProgressAltClickListener) state[0]);
		return null;
	}

}
