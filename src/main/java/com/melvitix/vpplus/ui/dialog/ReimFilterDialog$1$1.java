/*
 * Receives the date picked for the start field and writes it into the owner's start view as
 * yyyy-MM-dd, using the owner's dateFormat. The submit check later parses the view with that same
 * format, so the month must arrive in Calendar's zero-based count.
 */
package com.melvitix.vpplus.ui.dialog;

import java.util.Calendar;

final class ReimFilterDialog$1$1 implements DatePickerDialog.OnDateSetListener {

    final ReimFilterDialog$1 listener;

    ReimFilterDialog$1$1(final ReimFilterDialog$1 listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSet(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        listener.owner.startDateView.setText(listener.owner.dateFormat.format(calendar.getTime()));
    }
}
