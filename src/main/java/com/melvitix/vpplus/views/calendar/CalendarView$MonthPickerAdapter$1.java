/*
 * Click listener for one month cell in the picker popup; it holds the adapter and the cell's
 * position. onClick hands this listener, the view and a join point to ClickCounter.countViewClick
 * inside a PopupItemClickClosure. When that closure runs, dispatchPopupItemClick passes the view
 * and the stored position to the adapter's item click listener.
 */
package com.melvitix.vpplus.views.calendar;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CalendarView$MonthPickerAdapter$1 implements View.OnClickListener {
  private static final JoinPoint.StaticPart STATIC_PART;
  final CalendarView.MonthPickerAdapter adapter;
  /**
   * Fixed when the cell is bound; every bind creates a new listener, so a recycled cell reports
   * its latest position.
   */
  final int position;

  static {
    Factory factory = new Factory("CalendarView.java", CalendarView$MonthPickerAdapter$1.class);
    STATIC_PART = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.views.calendar.CalendarView$SampleAdapter$1",
            "android.view.View", "v", "", "void"), 307);
  }

  CalendarView$MonthPickerAdapter$1(CalendarView.MonthPickerAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  static final void dispatchPopupItemClick(CalendarView$MonthPickerAdapter$1 listener, View view) {
    // showMonthPicker assigns the adapter's listener only after the popup is shown, so it can be
    // null; a click then does nothing.
    if(listener.adapter.itemClickListener != null) {
      listener.adapter.itemClickListener.onItemClick(view, listener.position);
    }

  }

  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(STATIC_PART, this, this, view);
    ClickCounter clickCounter = ClickCounter.getInstance();
    Object[] state = new Object[]{this, view, joinPoint};
    clickCounter.countViewClick(new PopupItemClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}
