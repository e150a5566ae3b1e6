/*
 * On focus, clears the overtime field's hint and raises the soft keyboard; on blur, restores the
 * hint 0, matching the 0 hours handleButtonClick uses for an empty field.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DelayTimeFocusListener implements View.OnFocusChangeListener {
    final AddWorkLogDialog dialog;

    DelayTimeFocusListener(AddWorkLogDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.delayTimeInput.setHint("");
            dialog.inputMethodManager.showSoftInput(dialog.delayTimeInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            dialog.delayTimeInput.setHint("0");
        }
    }
}
