package com.melvitix.vpplus.ui.dialog;

import java.util.Calendar;

final class ReimFilterDialog$1$1 implements DatePickerDialog.OnDateSetListener {

    final ReimFilterDialog$1 this$0;

    ReimFilterDialog$1$1(final ReimFilterDialog$1 this$1) {
        this.this$0 = this$1;
    }

    @Override
    public void onDateSet(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        this$0.owner.startDateView.setText(this$0.owner.dateFormat.format(calendar.getTime()));
    }
}
