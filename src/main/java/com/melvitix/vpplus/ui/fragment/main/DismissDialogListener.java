/*
 * Closes the dialog it is attached to, whichever button was pressed, and keeps the owning settings
 * fragment only as a reference.
 */
package com.melvitix.vpplus.ui.fragment.main;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    DismissDialogListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dismissDialog(dialog);
    }

    /**
     * Shared dismiss step, so callers with only a DialogInterface can close it without building a
     * listener.
     */
    static final void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }
}
