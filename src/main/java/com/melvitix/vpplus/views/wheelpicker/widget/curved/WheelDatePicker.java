/*
 * Keeps three number wheels in step as one date picker. The constructor builds year, month and day
 * wheels, each followed by a unit label, and starts them on today's date. When any wheel comes to
 * rest, the shared inner listener first fits the day range to the chosen month's length and then
 * sends the date text to the outside listener. Scroll-state changes pass through unchanged. The
 * styling setters apply one value to all three wheels, or to all three labels.
 */
package com.melvitix.vpplus.views.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.vpplus.views.wheelpicker.core.AbstractWheelPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels side by side, each followed by its unit label. The date is reported
 * as "yyyy-M-d" text (month one-based, no zero padding) whenever a wheel comes to rest.
 */
public class WheelDatePicker extends LinearLayout {
    /**
     * Years span 1900 to 2100 inclusive, so the year wheel holds 201 items, and its index 124 is
     * 2024.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;
    private final NumberWheel yearWheel;
    private final NumberWheel monthWheel;
    private final NumberWheel dayWheel;
    private final TextView[] labels;
    /**
     * The outside listener is null until setOnWheelChangeListener is called, and each callback
     * checks it, so the wheels may move before anyone listens.
     */
    private AbstractWheelPicker.OnWheelChangeListener listener;

    /**
     * All three wheels share this listener, attached in addWheel, so selecting on any wheel leads
     * to the same day-range update and the same date report.
     */
    private final AbstractWheelPicker.OnWheelChangeListener wheelListener = new AbstractWheelPicker.OnWheelChangeListener() {
        @Override
        public void onWheelScrollStateChanged(int state) {
            if (listener != null) {
                listener.onWheelScrollStateChanged(state);
            }
        }

        @Override
        public void onWheelSelected(String text) {
            // A new year or month can shorten the month, so the day wheel is cut to fit first.
            updateDays();
            if (listener != null) {
                listener.onWheelSelected(getDateText());
            }
        }
    };

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The day wheel starts with 31 days; setCurrentDate below narrows it to the current month
        // before any date is reported.
        yearWheel = new NumberWheel(context, MIN_YEAR, MAX_YEAR);
        monthWheel = new NumberWheel(context, 1, 12);
        dayWheel = new NumberWheel(context, 1, 31);
        labels = new TextView[]{addWheel(yearWheel, "年"), addWheel(monthWheel, "月"), addWheel(dayWheel, "日")};
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 to match the one-based month wheel; March
        // gives 2 + 1 = 3.
        setCurrentDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Hooks the wheel to the shared listener, then adds the wheel and its label, so the row reads
     * year, 年, month, 月, day, 日. The label is returned so setLabelColor can reach it later.
     */
    private TextView addWheel(NumberWheel wheel, String unit) {
        wheel.setOnWheelChangeListener(wheelListener);
        addView(wheel);
        TextView label = new TextView(getContext());
        label.setText(unit);
        addView(label);
        return label;
    }

    /**
     * month is one-based.
     */
    public void setCurrentDate(int year, int month, int day) {
        // Year and month are set before the day range is recomputed, so the range fits the target
        // month when the day is set. Going from February 2023 (28 days) to 2024-2-29 first raises
        // the maximum to 29, so day 29 can be chosen.
        yearWheel.setValue(year);
        monthWheel.setValue(month);
        updateDays();
        dayWheel.setValue(day);
    }

    private void updateDays() {
        // Finds the length of the month shown on the wheels. The calendar is cleared so that only
        // the year, the month and the 1st set here define the date; month - 1 converts to
        // Calendar's zero-based month. February 2024 gives 29, February 2023 gives 28 and April
        // gives 30.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMax(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private String getDateText() {
        // Joins the numbers without padding: 2024, 3 and 5 give "2024-3-5".
        return yearWheel.getValue() + "-" + monthWheel.getValue() + "-" + dayWheel.getValue();
    }

    public void setTextColor(int color) {
        yearWheel.setTextColor(color);
        monthWheel.setTextColor(color);
        dayWheel.setTextColor(color);
    }

    public void setCurrentTextColor(int color) {
        yearWheel.setCurrentTextColor(color);
        monthWheel.setCurrentTextColor(color);
        dayWheel.setCurrentTextColor(color);
    }

    public void setLabelColor(int color) {
        for (TextView label : labels) {
            label.setTextColor(color);
        }
    }

    public void setItemSpace(int space) {
        yearWheel.setItemSpace(space);
        monthWheel.setItemSpace(space);
        dayWheel.setItemSpace(space);
    }

    /**
     * The new listener is told at once the date the wheels rest on, so confirming without turning
     * a wheel still yields a date.
     */
    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onWheelSelected(getDateText());
        }
    }

    /**
     * A wheel of the whole numbers from min to max.
     */
    private static final class NumberWheel extends AbstractWheelPicker {
        /**
         * The value is min + index, so the index runs from 0 to max - min. Only max can change, so
         * an existing index always stands for the same number.
         */
        private final int min;
        private int max;

        NumberWheel(Context context, int min, int max) {
            super(context);
            this.min = min;
            this.max = max;
        }

        @Override
        protected int getItemCount() {
            // The count is inclusive: 1 to 31 gives 31 items, and 1900 to 2100 gives 201.
            return max - min + 1;
        }

        @Override
        protected String getItemText(int index) {
            return String.valueOf(min + index);
        }

        int getValue() {
            return min + currentItem;
        }

        void setValue(int value) {
            setCurrentItem(value - min);
        }

        void setMax(int max) {
            this.max = max;
            // The unchanged index is passed back through setCurrentItem after the item count
            // changes. Because min is fixed, this never moves the wheel to a different number.
            setCurrentItem(currentItem);
        }
    }
}
