/*
 * Click listener shared by the previous and next month arrows. onClick wraps this listener, the
 * view and a join point in an ArrowClickClosure for ClickCounter.countViewClick. When the closure
 * runs, dispatchArrowClick turns the view id into a page step and moves the calendar's pager by
 * that step.
 */
package com.melvitix.vpplus.views.calendar;

import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CalendarView$2 implements View.OnClickListener {
  private static final JoinPoint.StaticPart STATIC_PART;
  final CalendarView calendarView;

  static {
    Factory factory = new Factory("CalendarView.java", CalendarView$2.class);
    STATIC_PART = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.views.calendar.CalendarView$2", "android.view.View", "v", "",
            "void"), 146);
  }

  CalendarView$2(CalendarView calendarView) {
    this.calendarView = calendarView;
  }

  static final void dispatchArrowClick(CalendarView$2 listener, View view) {
    // The step stays 0 for any id other than the two arrows, so clicks on other views change
    // nothing.
    int step = 0;
    int id = view.getId();
    if(id == R.id.btnPre) {
      step = -1;
    } else if(id == R.id.btnNext) {
      step = 1;
    }

    if(step != 0) {
      CalendarView calendarView = listener.calendarView;
      // The target is relative to the current page: on page 3, next gives 4 and previous gives 2.
      // updateArrows makes each arrow invisible at its end of the range.
      int target = listener.calendarView.pager.getCurrentItem() + step;
      calendarView.pager.setCurrentItem(target);
    }

  }

  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(STATIC_PART, this, this, view);
    ClickCounter clickCounter = ClickCounter.getInstance();
    Object[] state = new Object[]{this, view, joinPoint};
    clickCounter.countViewClick(new ArrowClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}
