/*
 * Opens the progress view for the fragment's "SERIAL" argument, passing an empty string and "JT"
 * as the other two arguments.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

class SerialSubmitClickListener24 implements View.OnClickListener {
	final ReimDetailFragment2 fragment;
	SerialSubmitClickListener24(ReimDetailFragment2 fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.startFragment(ReimProgressFragment.newInstance(fragment.getArguments()
				.getString("SERIAL"), "", "JT"));
	}
}
