/*
 * Turns the server's department-check reply into the third argument of
 * ReimDetailFragment.newInstance and opens that screen for the listener's account. Double quotes
 * are stripped first, so a quoted Y in either case counts as true and any other body as false.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import com.melvitix.vpplus.ApiCallback;

final class DeptCheckCallback extends ApiCallback {
	final AccountClickListener listener;

	DeptCheckCallback(AccountClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void handleResponse(String responseBody) {
		boolean showKehu = "Y".equalsIgnoreCase(responseBody.replaceAll("\"", ""));
		listener.adapter.fragment.startFragment(ReimDetailFragment.newInstance(
				listener.accounts.getRsBudgetTypeId(),
				listener.accounts.getItemDetails(), showKehu));
	}
}
