/*
 * Handles the cancel button of the forward dialog: onClick pairs the real body,
 * onClick_aroundBody0, with a join point in a closure and hands it to ClickCounter.countViewClick,
 * and the body only finishes the held ShowForwardDialogActivity.
 */
package com.melvitix.mc.im.demo.support;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CancelClickListener implements View.OnClickListener {
	final ShowForwardDialogActivity activity;

	CancelClickListener(ShowForwardDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		// the click body runs through the click-counting aspect
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
		ClickCounter.getInstance().countViewClick(new CancelClickListenerAjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Runs only when the closure's run method calls it. The join point argument is not used here.
	 */
	final static void onClick_aroundBody0(CancelClickListener cancelClickListener, View view, JoinPoint joinPoint) {
		cancelClickListener.activity.finish();
	}

	/**
	 * AspectJ
	 */
	private static final JoinPoint.StaticPart ajc$tjp_0;

	static {
		// Built once in the static initializer and shared by every click; makeJP combines it with
		// each click's target and view.
		Factory factory = new Factory("ShowForwardDialogActivity.java", CancelClickListener.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.support.ShowForwardDialogActivity$1", "android.view.View", "view", "", "void"), 130);
	}
}
