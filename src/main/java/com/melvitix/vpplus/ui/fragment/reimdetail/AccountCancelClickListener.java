/*
 * Opens a chain screen for the reimbursement account behind a clicked row, using one of two
 * factory methods depending on the host fragment's menu id. onClick does not navigate by itself.
 * It builds an AspectJ join point and an OnClickAdviceAccount4 closure that holds this listener,
 * the view and the join point, then passes the closure to the ClickCounter aspect. The navigation
 * lives in performClick, which the closure's run calls with state slot 0.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ReimAccounts;
import com.melvitix.vpplus.util.ObjectUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AccountCancelClickListener implements View.OnClickListener {
	/**
	 * Built once for the class in the static block and shared by every instance; it describes an
	 * onClick(View) method execution for the aspect's join point.
	 */
	private static final JoinPoint.StaticPart clickPart;
	final ReimDetailFragment2.ReimAccountAdapter adapter;
	final ReimAccounts accounts;

	static {
		Factory factory = new Factory("ReimDetailFragment.java", AccountCancelClickListener.class);
		clickPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.reimberse.ReimDetailFragment$ReimDetailAdp$4",
				"android.view.View", "v", "", "void"), 1241);
	}

	AccountCancelClickListener(ReimDetailFragment2.ReimAccountAdapter adapter, ReimAccounts accounts) {
		this.adapter = adapter;
		this.accounts = accounts;
	}

	static final void performClick(AccountCancelClickListener listener) {
		ReimChainFragment fragment;
		// Menu ids "60111" and "60205" go through newJieKuanInstance. Every other menu id uses
		// newInstance, with the same serial number and journal sequence arguments.
		if (ObjectUtils.isEqual("60111", listener.adapter.fragment.menuId)
				|| ObjectUtils.isEqual("60205", listener.adapter.fragment.menuId)) {
			fragment = ReimChainFragment.newJieKuanInstance(
					listener.accounts.getSerialNumber(), listener.accounts.getSerialNumberJnlSeq());
		} else {
			fragment = ReimChainFragment.newInstance(
					listener.accounts.getSerialNumber(), listener.accounts.getSerialNumberJnlSeq());
		}
		listener.adapter.fragment.startFragment(fragment);
	}

	@Override
	public void onClick(View v) {
		// The click body runs through the click aspect as an around advice
		JoinPoint point = Factory.makeJP(clickPart, this, this, v);
		ClickCounter counter = ClickCounter.aspectOf();
		Object[] args = {this, v, point};
		counter.aroundClick(new OnClickAdviceAccount4(args).linkClosureAndJoinPoint(69648));
	}
}
