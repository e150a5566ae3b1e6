/*
 * Opens the progress screen for a clicked reimbursement account, passing its serial number and
 * journal sequence with an empty link type flag. onClick wraps this listener and the view in an
 * OnClickAdviceAccount3 closure and hands it to the ClickCounter aspect; the closure's run calls
 * performClick.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ReimAccounts;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AccountSerialClickListener implements View.OnClickListener {
	/**
	 * Created once in the static block and reused for every click on any instance.
	 */
	private static final JoinPoint.StaticPart clickPart;
	final ReimDetailFragment2.ReimAccountAdapter adapter;
	final ReimAccounts accounts;

	static {
		Factory factory = new Factory("ReimDetailFragment.java", AccountSerialClickListener.class);
		clickPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.reimberse.ReimDetailFragment$ReimDetailAdp$3",
				"android.view.View", "v", "", "void"), 1233);
	}

	AccountSerialClickListener(ReimDetailFragment2.ReimAccountAdapter adapter, ReimAccounts accounts) {
		this.adapter = adapter;
		this.accounts = accounts;
	}

	static final void performClick(AccountSerialClickListener listener) {
		// ReimProgressFragment.newInstance stores the empty third argument as linkTypeFlag, and it
		// is sent to the server when that screen loads.
		listener.adapter.fragment.startFragment(ReimProgressFragment.newInstance(
				listener.accounts.getSerialNumber(), listener.accounts.getSerialNumberJnlSeq(), ""));
	}

	@Override
	public void onClick(View v) {
		// The click body runs through the click aspect as an around advice
		JoinPoint point = Factory.makeJP(clickPart, this, this, v);
		ClickCounter counter = ClickCounter.aspectOf();
		Object[] args = {this, v, point};
		counter.aroundClick(new OnClickAdviceAccount3(args).linkClosureAndJoinPoint(69648));
	}
}
