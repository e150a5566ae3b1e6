/*
 * Writes a date confirmed in DatePickerDialog into the edit dialog's start-date field via
 * DateUtils.formatDate. The Calendar starts at the current time, so only the year, zero-based
 * month and day come from the picker.
 */
package com.melvitix.vpplus.ui.dialog;

import com.melvitix.vpplus.util.DateUtils;

import java.util.Calendar;

final class EditUserStartDateListener implements DatePickerDialog.OnDateSetListener {
     final EditUserButtonListener buttonListener;

     EditUserStartDateListener(EditUserButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        buttonListener.dialog.startDateText.setText(DateUtils.formatDate(c.getTime()));
    }
}
