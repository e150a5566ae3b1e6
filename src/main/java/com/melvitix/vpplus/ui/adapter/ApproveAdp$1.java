/*
 * Relays a change of a group row's checkbox to the adapter, which sets every child of that group
 * to the new state unless the group is partly checked.
 */
package com.melvitix.vpplus.ui.adapter;

import android.widget.CompoundButton;

final class ApproveAdp$1 implements android.widget.CompoundButton.OnCheckedChangeListener {

    final ApproveAdp adapter;
    final int groupPosition;

    ApproveAdp$1(ApproveAdp approveadp, int i) {
        adapter = approveadp;
        groupPosition = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        adapter.setChildrenChecked(groupPosition, flag, false);
    }
}
