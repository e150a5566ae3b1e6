/*
 * Opens the chain view for one PocItem's serial number, passing an empty second argument.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.model.PocItem;

class PocItemSubmitClickListener implements View.OnClickListener {
		final ReimDetailFragment2 fragment;
		final PocItem item;
		PocItemSubmitClickListener(ReimDetailFragment2 fragment, PocItem item) {
			this.fragment = fragment;
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			fragment.startFragment(ReimChainFragment.newInstance(item.getSerialNumber(), ""));
		}
}
