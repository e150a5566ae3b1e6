/*
 * Handles the confirm and cancel buttons of DatePickerDialog. onClick does not act directly. It
 * builds an AspectJ join point and wraps handleClick in a DatePickerButtonClosure that holds this
 * listener, the view and the join point. It then passes the closure to
 * ClickCounter.countViewClick, so the button logic runs when that closure is proceeded.
 * handleClick parses the dialog's selectedDate text and reports the date through the dialog's
 * OnDateSetListener.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DatePickerButtonListener implements View.OnClickListener {
     final DatePickerDialog dialog;

    DatePickerButtonListener(DatePickerDialog dialog) {
        this.dialog = dialog;
    }
    /**
     * Built once per class in the static block below, so every click join point shares this one
     * description of an onClick(View) execution.
     */
    private static final JoinPoint.StaticPart clickPoint;

    static {
        Factory factory = new Factory("DatePickerDialog.java", DatePickerButtonListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.DatePickerDialog$2", "android.view.View", "v", "", "void"), 90);
    }

    static final void handleClick(DatePickerButtonListener listener, View view) {
        switch (view.getId()) {
            case R.id.btnNegative:
                break;
            case R.id.btnPositive:
                // The pattern matches the wheel text with unpadded month and day. The month read
                // back from Calendar is zero-based, so text with month 3 and day 5 reaches
                // onDateSet as month 2, day 5.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
                Date date;
                try {
                    date = format.parse(listener.dialog.selectedDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    if (listener.dialog.dateSetListener != null) {
                        listener.dialog.dateSetListener.onDateSet(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    }
                } catch (ParseException e) {
                    // A parse failure is only logged, and the listener is not called. The dialog
                    // is still dismissed after the switch.
                    e.printStackTrace();
                }
                break;
            // Clicks from any other view return early, so the dialog stays open.
            default:
                return;
        }
        // Both the cancel path and the confirm path close the dialog here.
        listener.dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        ClickCounter clickCounter = ClickCounter.getInstance();
        ProceedingJoinPoint closurePoint = new DatePickerButtonClosure(new Object[]{
				this, view, joinPoint
        }).linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(closurePoint);
    }
}
