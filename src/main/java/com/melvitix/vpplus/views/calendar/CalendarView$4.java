/*
 * Spacing for the month picker grid: each cell gets 5 pixels above and below it and none at the
 * sides.
 */
package com.melvitix.vpplus.views.calendar;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class CalendarView$4 extends RecyclerView.ItemDecoration {
  final CalendarView calendarView;

  CalendarView$4(CalendarView calendarView) {
    this.calendarView = calendarView;
  }

  @Override
  public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(0, 5, 0, 5);
  }
}
