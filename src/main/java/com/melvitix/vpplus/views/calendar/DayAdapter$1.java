/*
 * Click listener for one day cell, created on each bind with the adapter, the holder and that
 * cell's date. onClick sends this listener, the view and a join point in a DayClickClosure to
 * ClickCounter.countViewClick. When the closure runs, dispatchDayClick reports the stored date to
 * the adapter's DateSelectListener.
 */
package com.melvitix.vpplus.views.calendar;

import android.view.View;

import java.util.Calendar;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DayAdapter$1 implements View.OnClickListener {
  private static final JoinPoint.StaticPart STATIC_PART;
  final DayAdapter adapter;
  final Calendar calendar;
  final DayAdapter.DayViewHolder holder;

  static {
    Factory factory = new Factory("DayAdapter.java", DayAdapter$1.class);
    STATIC_PART = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.views.calendar.DayAdapter$1", "android.view.View", "v", "",
            "void"), 145);
  }

  DayAdapter$1(DayAdapter adapter, DayAdapter.DayViewHolder holder, Calendar calendar) {
    this.adapter = adapter;
    this.holder = holder;
    this.calendar = calendar;
  }

  static final void dispatchDayClick(DayAdapter$1 listener) {
    // Enabled is read at click time; binding disables cells outside the shown month, so clicks on
    // them are dropped, as are clicks when no listener is set.
    if(listener.holder.itemView.isEnabled() && listener.adapter.listener != null) {
      // The date is the per-cell clone made in onBindViewHolder, so changing it does not move the
      // adapter's month calendar.
      listener.adapter.listener.onDateSelected(listener.calendar);
    }

  }

  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(STATIC_PART, this, this, view);
    ClickCounter clickCounter = ClickCounter.getInstance();
    Object[] state = new Object[]{this, view, joinPoint};
    clickCounter.countViewClick(new DayClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}
