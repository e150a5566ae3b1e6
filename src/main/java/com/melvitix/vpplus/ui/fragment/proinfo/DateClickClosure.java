/*
 * AspectJ around-closure that carries a TodayClickListener and runs its today-selection when
 * invoked; the args passed to run are ignored.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import org.aspectj.runtime.internal.AroundClosure;

public final class DateClickClosure extends AroundClosure {
    public DateClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The state array is built in TodayClickListener.onClick as {listener, view, join point},
        // so slot 0 is always the listener.
        TodayClickListener listener = (TodayClickListener) state[0];
        TodayClickListener.selectToday(listener);
        return null;
    }
}
