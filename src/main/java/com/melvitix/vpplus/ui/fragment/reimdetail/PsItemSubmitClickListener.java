/*
 * Opens the chain view for one PsItem's serial number, passing an empty second argument.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.model.PsItem;

class PsItemSubmitClickListener implements View.OnClickListener {
		final ReimDetailFragment2 fragment;
		final PsItem item;
		PsItemSubmitClickListener(ReimDetailFragment2 fragment, PsItem item) {
			this.fragment = fragment;
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			fragment.startFragment(ReimChainFragment.newInstance(item.getSerialNumber(), ""));
		}
}
