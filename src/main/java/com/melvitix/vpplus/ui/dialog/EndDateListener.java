/*
 * Writes the date chosen in the end-date picker into the dialog's end date field, formatted by
 * DateUtils. The Calendar keeps the current time of day and takes a zero-based month, as
 * Calendar.MONTH expects.
 */
package com.melvitix.vpplus.ui.dialog;

import com.melvitix.vpplus.util.DateUtils;

import java.util.Calendar;

final class EndDateListener implements DatePickerDialog.OnDateSetListener {
    final SubmitClickHandler handler;

    EndDateListener(SubmitClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onDateSet(int year, int month, int dayOfMonth) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month);
        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        this.handler.dialog.endDateView.setText(DateUtils.formatDate(instance.getTime()));
    }
}
