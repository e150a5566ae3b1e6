/*
 * Opens the chain screen for the serial number under "SERIAL" in the host fragment's arguments,
 * with an empty second argument. onClick sends the click through the ClickCounter aspect inside an
 * OnClickAdviceC9 closure, whose run calls performClick.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ReimDetailAltClickListener implements View.OnClickListener {
	private static final JoinPoint.StaticPart clickPart;
	final ReimDetailFragment2 fragment;

	static {
		Factory factory = new Factory("ReimDetailFragment.java", ReimDetailAltClickListener.class);
		clickPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.reimberse.ReimDetailFragment$17", "android.view.View",
				"v", "", "void"), 1678);
	}

	ReimDetailAltClickListener(ReimDetailFragment2 fragment) {
		this.fragment = fragment;
	}

	static final void performClick(ReimDetailAltClickListener listener) {
		// The host fragment must carry arguments; if "SERIAL" is absent, null is passed as the
		// serial number.
		listener.fragment.startFragment(ReimChainFragment.newInstance(listener.fragment.getArguments().getString("SERIAL"), ""));
	}

	@Override
	public void onClick(View v) {
		// The click body runs through the click aspect as an around advice
		JoinPoint point = Factory.makeJP(clickPart, this, this, v);
		ClickCounter counter = ClickCounter.aspectOf();
		Object[] args = {this, v, point};
		counter.aroundClick(new OnClickAdviceC9(args).linkClosureAndJoinPoint(69648));
	}
}
