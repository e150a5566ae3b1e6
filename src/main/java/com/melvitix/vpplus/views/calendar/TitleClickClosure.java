/*
 * Deferred title click: run reads the listener and view from state slots 0 and 1, calls
 * CalendarView$1.dispatchTitleClick to open the month picker, and returns null.
 */
package com.melvitix.vpplus.views.calendar;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class TitleClickClosure extends AroundClosure {
  public TitleClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public final Object run(Object[] args) {
    Object[] state = this.state;
    CalendarView$1.dispatchTitleClick((CalendarView$1)state[0], (View)state[1]);
    return null;
  }
}
