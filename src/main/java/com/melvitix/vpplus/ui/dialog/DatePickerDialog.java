/*
 * Bottom-anchored dialog that shows a curved wheel date picker, seeded from the year, zero-based
 * month and day given to the constructor. Each wheel selection stores the picker's text in
 * selectedDate. DatePickerButtonListener parses that text when confirm is pressed and passes the
 * date to the OnDateSetListener. Both buttons are disabled while the wheel scrolls.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.views.wheelpicker.core.AbstractWheelPicker;
import com.melvitix.vpplus.views.wheelpicker.widget.curved.WheelDatePicker;

public final class DatePickerDialog extends GravityDialog {

	/**
	 * Last text reported by onWheelSelected, read by DatePickerButtonListener on confirm. It stays
	 * null until the wheel reports a selection.
	 */
	String selectedDate;

	private WheelDatePicker datePicker;

	private TextView negativeButton,positiveButton;

	private View.OnClickListener clickListener=new DatePickerButtonListener(this);

	/**
	 * May be null; the button handler checks before calling it.
	 */
	final OnDateSetListener dateSetListener;

	private int year,month,day;
	public DatePickerDialog(Context context, OnDateSetListener callback, int year, int month,
			int dayOfMonth) {
		super(context);
		this.dateSetListener=callback;
		this.year=year;
		this.month=month;
		this.day=dayOfMonth;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyGravity(Gravity.BOTTOM);
		setContentView(R.layout.dialog_datepicker);
		
		datePicker = (WheelDatePicker) findViewById(R.id.datePicker);
		negativeButton = (TextView) findViewById(R.id.btnNegative);
		positiveButton = (TextView) findViewById(R.id.btnPositive);

		negativeButton.setOnClickListener(clickListener);
		positiveButton.setOnClickListener(clickListener);

		datePicker.setTextColor(0x88000000);
		datePicker.setCurrentTextColor(0xff1267e4);
		datePicker.setLabelColor(0xff1267e4);
		// Converts 20dp to pixels and rounds by truncating after adding 0.5: at density 1.5 this
		// gives 30.5, stored as 30.
		int margin = (int) (20 * getContext().getResources().getDisplayMetrics().density + 0.5f);
		datePicker.setItemSpace(margin);
		// The +1 turns the constructor's zero-based month, as the callers read it from
		// Calendar.MONTH, into the month value passed to the picker.
		datePicker.setCurrentDate(year,month + 1,day);

		datePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
			@Override
			public void onWheelScrollStateChanged(int state)
			{
				// buttons are only usable while the wheel is idle
				if (state != 0) {
					negativeButton.setEnabled(false);
					positiveButton.setEnabled(false);
				} else {
					negativeButton.setEnabled(true);
					positiveButton.setEnabled(true);
				}
			}

			@Override
			public void onWheelSelected(String text) {
				selectedDate=text;
			}
		});
		
	}

	/**
	 * Receives the confirmed date with a zero-based month, as read from Calendar.MONTH in
	 * DatePickerButtonListener.
	 */
	public interface OnDateSetListener {
		void onDateSet(int year ,int month, int day);
	}

}
