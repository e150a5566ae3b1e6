/*
 * Shows a plain amount response in a given TextView, prefixed with the yuan sign.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.widget.TextView;

import com.melvitix.vpplus.ApiCallback;

final class AmountTextCallback extends ApiCallback {
	final ReimDetailFragment2 fragment;
	final TextView view;
	AmountTextCallback(ReimDetailFragment2 fragment, TextView view) {
		this.fragment = fragment;
		this.view = view;
	}
    @Override
    public final void handleResponse(String body) {
    	// Every double quote is removed, so a body of "12.50" in quotes shows as ¥12.50.
    	String amount  = body.replaceAll("\"", "");
    	view.setText("¥" + amount);
    }
}
