/*
 * Handles a pick in the month popup. It records the click through ClickCounter.countLayoutClick,
 * using a join point that carries the view and the boxed position. It then moves the calendar's
 * pager to that position and dismisses the popup it was created with.
 */
package com.melvitix.vpplus.views.calendar;

import android.view.View;
import android.widget.PopupWindow;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class CalendarView$5 implements CalendarView.ItemClickListener {
  private static final JoinPoint.StaticPart STATIC_PART;
  final CalendarView calendarView;
  final PopupWindow window;

  static {
    Factory factory = new Factory("CalendarView.java", CalendarView$5.class);
    STATIC_PART = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onItemClick", "com.melvitix.vpplus.views.calendar.CalendarView$5", "android.view.View:int",
            "view:position", "", "void"), 255);
  }

  CalendarView$5(CalendarView calendarView, PopupWindow window) {
    this.calendarView = calendarView;
    this.window = window;
  }

  @Override
  public final void onItemClick(View view, int position) {
    JoinPoint joinPoint = Factory.makeJP(STATIC_PART, this, this, view, Conversions.intObject(position));
    ClickCounter.getInstance().countLayoutClick(joinPoint);
    // Picker positions equal pager pages because the picker takes its item count and titles from
    // the month pager adapter, so picking item 5 shows page 5.
    this.calendarView.pager.setCurrentItem(position);
    this.window.dismiss();
  }
}
