/*
 * Callback that receives the calendar date a user selects.
 */
package com.melvitix.vpplus.views.calendar;

import java.util.Calendar;

public interface OnDateSelectListener {

  void onDateSelected(Calendar calendar);
}
