/*
 * Stand-in for the WheelPicker library (com.itheima.wheelpicker), which no registry serves: only
 * the members the app calls. It hands the wheel itself to the framework's NumberPicker.
 */
package com.itheima.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class WheelPicker extends NumberPicker {
    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Shows each item's toString; an empty list shows one blank row.
     */
    public void setData(List data) {
        String[] values = new String[Math.max(1, data.size())];
        values[0] = "";
        for (int i = 0; i < data.size(); i++) {
            values[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(false);
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public void setOnWheelChangeListener(final OnWheelChangeListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onWheelSelected(newVal);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                listener.onWheelScrollStateChanged(scrollState);
            }
        });
    }

    public interface OnWheelChangeListener {
        void onWheelSelected(int position);

        /**
         * OnScrollListener.SCROLL_STATE_IDLE (0) once the wheel rests, another value while it turns.
         */
        void onWheelScrollStateChanged(int state);
    }
}
