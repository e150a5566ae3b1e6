/*
 * Ignores the response body and makes the fragment reload its details whenever handleResponse is
 * called.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import com.melvitix.vpplus.ApiCallback;

final class ReloadCallback30 extends ApiCallback {
	final ReimDetailFragment2 fragment;
	ReloadCallback30(ReimDetailFragment2 fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void handleResponse(String body) {
		fragment.reloadDetails();
	}
}
