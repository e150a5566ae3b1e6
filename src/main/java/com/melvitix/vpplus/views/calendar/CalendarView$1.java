/*
 * Click listener for the month title. onClick builds a join point, packs this listener, the view
 * and the join point into a TitleClickClosure and passes it to ClickCounter.countViewClick. The
 * month picker opens only when that closure's run calls dispatchTitleClick, which forwards to
 * CalendarView.showMonthPicker.
 */
package com.melvitix.vpplus.views.calendar;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CalendarView$1 implements View.OnClickListener {
  private static final JoinPoint.StaticPart STATIC_PART;
  final CalendarView calendarView;

  static {
    Factory factory = new Factory("CalendarView.java", CalendarView$1.class);
    STATIC_PART = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.views.calendar.CalendarView$1", "android.view.View", "v", "",
            "void"), 71);
  }

  CalendarView$1(CalendarView calendarView) {
    this.calendarView = calendarView;
  }

  /**
   * The clicked title view becomes the popup anchor, so the picker is placed relative to it.
   */
  static final void dispatchTitleClick(CalendarView$1 listener, View view) {
    CalendarView.showMonthPicker(listener.calendarView, view);
  }

  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(STATIC_PART, this, this, view);
    ClickCounter clickCounter = ClickCounter.getInstance();
    // The slot order (0 listener, 1 view, 2 join point) must match what TitleClickClosure.run
    // reads.
    Object[] state = new Object[]{this, view, joinPoint};
    clickCounter.countViewClick(new TitleClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}
