/*
 * Applies a submitted search: keeps the bundle as the fragment's searchArgs so later edit and
 * delete reloads keep the filter, then reloads the list with it.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

final class StaffSelectListener implements SubmitCallback {
    final StaffMgrFragment fragment;

    StaffSelectListener(StaffMgrFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(Bundle bundle) {
        fragment.searchArgs = bundle;
        fragment.loadStaff(bundle);
    }
}
