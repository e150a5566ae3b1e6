/*
 * Deferred day click: run takes the listener from state slot 0, calls
 * DayAdapter$1.dispatchDayClick and returns null.
 */
package com.melvitix.vpplus.views.calendar;

import org.aspectj.runtime.internal.AroundClosure;

public final class DayClickClosure extends AroundClosure {
  public DayClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public final Object run(Object[] args) {
    Object[] state = this.state;
    DayAdapter$1.dispatchDayClick((DayAdapter$1)state[0]);
    return null;
  }
}
