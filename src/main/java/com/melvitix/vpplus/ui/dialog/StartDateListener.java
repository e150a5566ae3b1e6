package com.melvitix.vpplus.ui.dialog;

import com.melvitix.vpplus.util.DateUtils;

import java.util.Calendar;

final class StartDateListener implements DatePickerDialog.OnDateSetListener {
    final SubmitClickHandler handler;

    StartDateListener(SubmitClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onDateSet(int year, int month, int dayOfMonth) {
        // The calendar starts from now, so the time of day is kept and only the date changes. The
        // text must round-trip through DateUtils.parseDate for the later checks.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month);
        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        this.handler.dialog.startDateView.setText(DateUtils.formatDate(instance.getTime()));
    }
}
