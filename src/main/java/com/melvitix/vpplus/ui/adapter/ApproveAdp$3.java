/*
 * Records a child checkbox change in the adapter's checkStates under its group and child position,
 * creating the group's map if it is absent. It then rebinds the list so the group checkbox can
 * show the new combined state.
 */
package com.melvitix.vpplus.ui.adapter;

import android.widget.CompoundButton;

import java.util.HashMap;

final class ApproveAdp$3 implements android.widget.CompoundButton.OnCheckedChangeListener {

    final ApproveAdp adapter;
    final int childPosition;
    final int groupPosition;

    ApproveAdp$3(ApproveAdp approveadp, int i, int j) {
        adapter = approveadp;
        groupPosition = i;
        childPosition = j;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        ApproveAdp approveadp = adapter;
        int i = groupPosition;
        int j = childPosition;
        HashMap<Integer, Boolean> children = approveadp.checkStates.get(i);
        if (children == null)
            children = new HashMap<>();
        children.put(j, flag);
        approveadp.checkStates.put(i, children);
        approveadp.notifyDataSetChanged();
    }
}
