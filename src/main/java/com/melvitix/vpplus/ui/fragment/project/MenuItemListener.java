/*
 * Toolbar menu handler: the search item opens SearchUserDialog, whose submission goes to
 * StaffSelectListener; every other item falls through to the base home-menu handling.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.view.MenuItem;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.SearchUserDialog;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

final class MenuItemListener extends BaseFragment.HomeMenuListener {
    final StaffMgrFragment fragment;

    MenuItemListener(StaffMgrFragment fragment) {
        // HomeMenuListener is an inner class of BaseFragment, so its constructor needs this
        // fragment as the enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            SearchUserDialog dialog = new SearchUserDialog(fragment.activity, new StaffSelectListener(fragment));
            dialog.show();
            return true;
        }
        return super.onMenuItemClick(item);
    }
}
