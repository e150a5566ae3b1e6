/*
 * Opens the progress view for the "SERIAL" argument of the fragment, with an empty second argument
 * and "JT" as the third.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

class SerialSubmitClickListener implements View.OnClickListener {
    final ReimDetailFragment2 fragment;
    SerialSubmitClickListener(ReimDetailFragment2 fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.startFragment(ReimProgressFragment.newInstance(fragment.getArguments()
        		.getString("SERIAL"), "", "JT"));
    }
}
