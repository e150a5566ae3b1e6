/*
 * Routes the fragment's search menu item to ReimburseFragment.showSearchDialog and consumes the
 * event; any other item falls through to the base home-menu handling.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.MenuItem;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

final class MenuCallback extends BaseFragment.HomeMenuListener {
    final ReimburseFragment fragment;

    MenuCallback(ReimburseFragment reimburseFragment) {
        // HomeMenuListener is an inner class of BaseFragment, so it must be created with an
        // enclosing fragment instance.
        reimburseFragment.super();
        fragment = reimburseFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            fragment.showSearchDialog();
            return true;
        }
        return super.onMenuItemClick(item);
    }
}
