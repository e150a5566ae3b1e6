/*
 * Keeps the dialog's tip line in step with the amount field. A zero amount shows a note that the
 * amount cannot be 0. Otherwise the tip string is formatted with the entered amount, or with 300
 * when the field is empty.
 */
package com.melvitix.vpplus.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.melvitix.vpplus.R;

final class DisposeAmountWatcher implements TextWatcher {
    final DisposeConsentAllDialog dialog;

    DisposeAmountWatcher(DisposeConsentAllDialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSquence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        if(dialog.amountInput.isZero()) {
            dialog.tipText.setText("注:金额不能为0");
        }else {
            // An empty field falls back to 300, the same default that DisposeConsentAllDialog
            // shows before any input.
            String hint=TextUtils.isEmpty(editable.toString())?"300":dialog.amountInput.getText().toString();
            dialog.tipText.setText(dialog.getContext().getString(R.string.str_tip_disposeAll,hint));
        }
    }
}
