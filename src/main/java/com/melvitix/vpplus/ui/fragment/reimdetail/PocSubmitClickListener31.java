/*
 * Opens the chain view for the serial number stored under "SERIAL" in the fragment's arguments,
 * with an empty second argument.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

class PocSubmitClickListener31 implements View.OnClickListener {
		final ReimDetailFragment2 fragment;
		PocSubmitClickListener31(ReimDetailFragment2 fragment) {
			this.fragment = fragment;
		}
		@Override
		public void onClick(View v) {
			fragment.startFragment(ReimChainFragment.newInstance(fragment.getArguments()
            		.getString("SERIAL"), ""));
		}
}
