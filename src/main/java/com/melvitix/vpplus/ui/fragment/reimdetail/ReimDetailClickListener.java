/*
 * Opens the chain screen for the serial number of the overtime detail row captured when the
 * listener is built, with an empty second argument. onClick sends the click through the
 * ClickCounter aspect inside an OnClickAdviceC5 closure, whose run calls performClick with this
 * listener.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.OvertimeDetailItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ReimDetailClickListener implements View.OnClickListener {
	private static final JoinPoint.StaticPart clickPart;
	final ReimDetailFragment2 fragment;
	/**
	 * Fixed at construction, so each row that opens its own chain needs its own listener instance.
	 */
	final OvertimeDetailItem item;

	static {
		Factory factory = new Factory("ReimDetailFragment.java", ReimDetailClickListener.class);
		clickPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.reimberse.ReimDetailFragment$13", "android.view.View",
				"v", "", "void"), 1474);
	}

	ReimDetailClickListener(ReimDetailFragment2 fragment, OvertimeDetailItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	static final void performClick(ReimDetailClickListener listener) {
		listener.fragment.startFragment(ReimChainFragment.newInstance(
				listener.item.getSerialNumber(), ""));
	}

	@Override
	public void onClick(View v) {
		// The click body runs through the click aspect as an around advice
		JoinPoint point = Factory.makeJP(clickPart, this, this, v);
		ClickCounter counter = ClickCounter.aspectOf();
		Object[] args = {this, v, point};
		counter.aroundClick(new OnClickAdviceC5(args).linkClosureAndJoinPoint(69648));
	}
}
