/*
 * On focus, clears the work-time field's hint and raises the soft keyboard; on blur, restores the
 * hint 8, matching the 8 hours handleButtonClick assumes for an empty visible field.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class WorkTimeFocusListener implements View.OnFocusChangeListener {
    final AddWorkLogDialog dialog;

    WorkTimeFocusListener(AddWorkLogDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.workTimeInput.setHint("");
            dialog.inputMethodManager.showSoftInput(dialog.workTimeInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            dialog.workTimeInput.setHint("8");
        }
    }
}
