/*
 * Long-click handler for the company phone view. When the view has text, it passes the number and
 * three button labels to DialogUtils.showAlertDialog, with CallClickListener and CopyClickListener
 * for the first two buttons.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.text.TextUtils;
import android.view.View;

import com.melvitix.vpplus.util.DialogUtils;

final class PhoneLongClickListener implements View.OnLongClickListener {
    final CompanyFragment fragment;

    PhoneLongClickListener(CompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        if(!TextUtils.isEmpty(fragment.phoneText.getText().toString())){
            DialogUtils.showAlertDialog(fragment.activity, fragment.phoneText.getText().toString(), "拨打", new CallClickListener(this), "复制", new CopyClickListener(this), "取消");
        }
        // Returns true even when no dialog is shown, so every long click is consumed.
        return true;
    }
}
