/*
 * Opens the name input's suggestion drop-down each time the input gains focus; losing focus
 * changes nothing here.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

final class FocusChangeHandler implements View.OnFocusChangeListener {
    final StaffSelectDialog dialog;

    FocusChangeHandler(StaffSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.dialog.userNameInput.showDropDown();
        }
    }
}
