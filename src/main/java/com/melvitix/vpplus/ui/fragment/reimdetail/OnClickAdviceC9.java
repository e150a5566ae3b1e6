/*
 * AspectJ around closure for ReimDetailAltClickListener: run ignores its argument, calls
 * performClick on the listener in state slot 0 and returns null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceC9 extends AroundClosure {
	public OnClickAdviceC9(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		ReimDetailAltClickListener.performClick((ReimDetailAltClickListener) state[0]);
		return null;
	}

}
