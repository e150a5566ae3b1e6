/*
 * Writes the date chosen in the start-date picker back into the start-date field as yyyy-MM-dd,
 * where the positive button later reads it. The month is the zero-based Calendar value.
 */
package com.melvitix.vpplus.ui.dialog;

import java.util.Calendar;

final class StartDateSetListener implements DatePickerDialog.OnDateSetListener
{
	final ApproveFilterClickListener handler;

    StartDateSetListener(ApproveFilterClickListener obj)
    {
        handler = obj;
    }

    @Override
    public final void onDateSet(int year, int month, int day)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        handler.dialog.startDateView.setText(handler.dialog.dateFormat.format(calendar.getTime()));
    }
}
