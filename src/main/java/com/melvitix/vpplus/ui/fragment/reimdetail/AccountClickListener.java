/*
 * Opens the item-detail screen for a clicked reimbursement account. For budget type 14 under a
 * department number starting with "6", it first asks the server through requestData, and
 * DeptCheckCallback opens the screen once the reply arrives. onClick sends the click through the
 * ClickCounter aspect inside an OnClickAdviceAccount2 closure, whose run calls performClick.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ReimAccounts;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

class AccountClickListener implements View.OnClickListener {
	private static final JoinPoint.StaticPart clickPart;
	final ReimDetailFragment2.ReimAccountAdapter adapter;
	final ReimAccounts accounts;

	static {
		Factory factory = new Factory("ReimDetailFragment.java", AccountClickListener.class);
		clickPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.reimberse.ReimDetailFragment$ReimDetailAdp$2",
				"android.view.View", "v", "", "void"), 1203);
	}

	AccountClickListener(ReimDetailFragment2.ReimAccountAdapter adapter, ReimAccounts accounts) {
		this.adapter = adapter;
		this.accounts = accounts;
	}

	static final void performClick(AccountClickListener listener) {
		// startsWith is read only for budget type 14, because && short-circuits, so deptNo is
		// needed only in that case. Example: type 14 with deptNo "6012" takes the server check,
		// type 14 with "5012" opens the screen directly.
		if (listener.accounts.getRsBudgetTypeId() == 14 && listener.adapter.fragment.deptNo.startsWith("6")) {
			JSONObject jo = new JSONObject();
			try {
				// If the put throws, no request is sent and the click only prints the trace.
				jo.put("costCenter", listener.adapter.fragment.costCenter);
				listener.adapter.fragment.requestData("getDeptIsHaveCourreptYewu.json", jo,
						new DeptCheckCallback(listener));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The direct path always passes false as the third argument; on the other path
			// DeptCheckCallback takes that value from the server reply.
			listener.adapter.fragment.startFragment(ReimDetailFragment.newInstance(
					listener.accounts.getRsBudgetTypeId(), listener.accounts.getItemDetails(), false));
		}
	}

	@Override
	public void onClick(View v) {
		// The click body runs through the click aspect as an around advice
		JoinPoint point = Factory.makeJP(clickPart, this, this, v);
		ClickCounter counter = ClickCounter.aspectOf();
		Object[] args = {this, v, point};
		counter.aroundClick(new OnClickAdviceAccount2(args).linkClosureAndJoinPoint(69648));
	}
}
