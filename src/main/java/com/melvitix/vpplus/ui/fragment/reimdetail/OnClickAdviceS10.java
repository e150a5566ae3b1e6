/*
 * AspectJ around closure whose run passes the ApproveClickListener in state slot 0 and the View in
 * slot 1 to the static ApproveClickListener.onClickBody, then returns null.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class OnClickAdviceS10 extends AroundClosure {
	public OnClickAdviceS10(Object[] state) {
		super(state);
	}

	@Override
	public final Object run(Object[] args) {
		Object[] state = this.state;
		ApproveClickListener.onClickBody((ApproveClickListener) state[0], (View) state[1]);
		return null;
	}

}
