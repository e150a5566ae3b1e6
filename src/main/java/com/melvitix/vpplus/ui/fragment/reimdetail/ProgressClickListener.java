/*
 * Opens the progress screen for the serial number under "SERIAL" in the host fragment's arguments,
 * with an empty journal sequence and link type "JT", the same target as ProgressAltClickListener.
 * onClick routes the click through the ClickCounter aspect inside an OnClickAdviceC4 closure,
 * whose run calls performClick.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ProgressClickListener implements View.OnClickListener {
	private static final JoinPoint.StaticPart clickPart;
	final ReimDetailFragment2 fragment;

	static {
		Factory factory = new Factory("ReimDetailFragment.java", ProgressClickListener.class);
		clickPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.reimberse.ReimDetailFragment$12", "android.view.View",
				"v", "", "void"), 1467);
	}

	ProgressClickListener(ReimDetailFragment2 fragment) {
		this.fragment = fragment;
	}

	static final void performClick(ProgressClickListener listener) {
		// Requires the host fragment to have arguments; a missing "SERIAL" key passes null on as
		// the serial number.
		listener.fragment.startFragment(ReimProgressFragment.newInstance(
				listener.fragment.getArguments().getString("SERIAL"), "", "JT"));
	}

	@Override
	public void onClick(View v) {
		// The click body runs through the click aspect as an around advice
		JoinPoint point = Factory.makeJP(clickPart, this, this, v);
		ClickCounter counter = ClickCounter.aspectOf();
		Object[] args = {this, v, point};
		counter.aroundClick(new OnClickAdviceC4(args).linkClosureAndJoinPoint(69648));
	}
}
