/*
 * Handles the calendar's today button. Each click is wrapped in an AspectJ join point and a
 * DateClickClosure and handed to ClickCounter.countViewClick. onClick does not call selectToday
 * itself; the closure does when it runs, and that sets the calendar to today's date.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.common.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TodayClickListener implements View.OnClickListener {
    /**
     * Static join point part for the onClick method execution, made once when the class loads and
     * reused for every click.
     */
    private static final JoinPoint.StaticPart staticPart;

    static {
        Factory factory = new Factory("CalenderListFragment.java", TodayClickListener.class);
        staticPart =
                factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.work.CalenderListFragment$1", "android.view.View", "v", "", "void"), 72);
    }

    final CalendarFragment fragment;

    TodayClickListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, v);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = new Object[] {this, v, makeJP};
        DateClickClosure clickClosure = new DateClickClosure(state);
        // The closure and join point are linked before being passed to the counter.
        clickCounter.countViewClick(clickClosure.linkClosureAndJoinPoint(69648));
    }

    static final void selectToday(TodayClickListener listener) {
        try {
            // Parsing DateUtil.getToday() with a plain "yyyy-MM-dd" pattern gives midnight of
            // today in the default time zone; if the string doesn't match, the exception is
            // printed and the calendar does not move.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date today = dateFormat.parse(DateUtil.getToday());
            listener.fragment.calendarView.setDate(today.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
