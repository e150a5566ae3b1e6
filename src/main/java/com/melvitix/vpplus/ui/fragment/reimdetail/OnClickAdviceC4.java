/*
 * AspectJ around closure for ProgressClickListener: run ignores its argument, calls performClick
 * on the listener in state slot 0 and returns null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC4 extends AroundClosure {
	public OnClickAdviceC4(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		ProgressClickListener.performClick((ProgressClickListener) state[0]);
		return null;
	}

}
