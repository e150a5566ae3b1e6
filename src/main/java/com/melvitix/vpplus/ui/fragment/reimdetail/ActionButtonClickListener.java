/*
 * Routes the detail screen's agree, refuse and ignore buttons by the fragment's menu id. For 60201
 * to 60205 it opens a RefuseDialog or an AllowanceDialog, and ignore goes straight to the
 * fragment. Each dialog gets a callback object that holds this listener and, on submit, calls back
 * into the fragment through its fragment field. A menu id outside these five opens nothing.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.AllowanceDialog;
import com.melvitix.vpplus.ui.dialog.RefuseDialog;
import com.melvitix.vpplus.util.ObjectUtils;
import com.melvitix.vpplus.views.AmountEditText;

class ActionButtonClickListener implements View.OnClickListener {

    /**
     * Read by the submit callbacks built below to reach the fragment once their dialog is
     * submitted.
     */
    final ReimDetailFragment2 fragment;

    ActionButtonClickListener(ReimDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getView().clearFocus();
        switch (v.getId()) {
            case R.id.btnAgree:
                // Menu ids are compared as strings: 60201 and 60205 use RefuseDialog with mode 1,
                // and 60202 to 60204 use AllowanceDialog with the byte argument 0.
                if (ObjectUtils.isEqual("60201", fragment.menuId)) {
                    new RefuseDialog(fragment.activity, 1, new AgreeReasonCallback60201(this))
                            .show();
                } else if (ObjectUtils.isEqual("60202", fragment.menuId)) {
                    new AllowanceDialog(fragment.activity, new AgreeDialog60202Callback(this), (byte) 0).show();
                } else if (ObjectUtils.isEqual("60204", fragment.menuId)) {
                    new AllowanceDialog(fragment.activity, new AgreeDialog60204Callback(this), (byte) 0).show();
                } else if (ObjectUtils.isEqual("60203", fragment.menuId)) {
                    new AllowanceDialog(fragment.activity, new AgreeDialog60203Callback(this), (byte) 0).show();
                } else if (ObjectUtils.isEqual("60205", fragment.menuId)) {
                    // The check runs only when amounts are editable, and it then needs the adapter
                    // to be an AmountAdapter or the cast fails. For example, a total of 0.0 gives
                    // 0.0 - 0.0 = 0, which is at most epsilon, so the toast shows and no dialog
                    // opens; a negative total is stopped too.
                    if (fragment.amountEditable) {
                        // A zero total cannot be approved
                        if (((ReimDetailFragment2.AmountAdapter) fragment.adapter).getTotalAmount() - 0.0
                                <= AmountEditText.epsilon) {
                            fragment.showToast("\u603b\u91d1\u989d\u4e0d\u80fd\u4e3a0\u8bf7\u91cd\u65b0\u4fee\u6539\uff01");
                            return;
                        }
                    }
                    new RefuseDialog(fragment.activity, 1, new AgreeTotalReasonCallback(this))
                            .show();
                }
                break;
            case R.id.btnRefuse:
                // Refuse follows the same menu ids but passes 0 instead of 1 to RefuseDialog, and
                // uses the AllowanceDialog constructor without the byte argument.
                if (ObjectUtils.isEqual("60201", fragment.menuId)) {
                    new RefuseDialog(fragment.activity, 0,
                            new RefuseVoucherReasonCallback(this)).show();
                } else if (ObjectUtils.isEqual("60202", fragment.menuId)) {
                    new AllowanceDialog(fragment.activity, new RefuseDialog60202Callback(this)).show();
                } else if (ObjectUtils.isEqual("60204", fragment.menuId)) {
                    new AllowanceDialog(fragment.activity, new RefuseDialog60204Callback(this)).show();
                } else if (ObjectUtils.isEqual("60203", fragment.menuId)) {
                    new AllowanceDialog(fragment.activity, new RefuseDialog60203Callback(this)).show();
                } else if (ObjectUtils.isEqual("60205", fragment.menuId)) {
                    new RefuseDialog(fragment.activity, 0, new RefuseReasonCallback60205(this))
                            .show();
                }
                break;
            case R.id.btnIgnore:
                // Ignore does not depend on the menu id.
                fragment.ignore();
                break;
            default:
                break;
        }

    }

}
