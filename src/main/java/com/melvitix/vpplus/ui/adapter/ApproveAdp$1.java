package com.melvitix.vpplus.ui.adapter;

import android.widget.CompoundButton;

final class ApproveAdp$1 implements android.widget.CompoundButton.OnCheckedChangeListener {

    final ApproveAdp val$this;
    final int val$groupPosition;

    ApproveAdp$1(ApproveAdp approveadp, int i) {
        val$this = approveadp;
        val$groupPosition = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Unforced, so a partly checked group is left unchanged. User taps go through ApproveAdp$2
        // instead.
        val$this.setChildrenChecked(val$groupPosition, flag, false);
    }
}
