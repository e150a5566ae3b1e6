/*
 * Numeric text field that limits an amount to decimalDigits fractional digits and tidies a bare
 * point or leading zeros in its onTextChanged callback. It also reports whether the entered value
 * is effectively zero.
 */
package com.melvitix.vpplus.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class AmountEditText extends AppCompatEditText implements TextWatcher {
	private int decimalDigits = 2;
	public static double epsilon = 1e-3; //double精确度


	public AmountEditText(Context context) {
		this(context, null);
	}

	public AmountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	/**
	 * Parses the current text, and any value within epsilon of zero, such as 0.0005, counts as
	 * zero. Empty or unparsable text returns false.
	 */
	public final boolean isZero(){
		if(!TextUtils.isEmpty(getText().toString())){
			try {
				if(Math.abs(Double.parseDouble(getText().toString())-0d)<epsilon){
					return true;
				}
			}catch (NumberFormatException e){
				return false;
			}
		}
		return false;
	}
	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if ("".equals(s) || s == null) {
			return;
		}
		if (s.length() == 0) {
			return;
		}
		// With two decimal digits, "12.345" has 3 characters after the point at index 2, so it is
		// cut to subSequence(0, 5), "12.34", and the cursor moves to the end.
		if (s.toString().contains(".")) {
			if (s.length() - 1 - s.toString().indexOf(".") > decimalDigits) {
				s = s.toString().subSequence(0,
						s.toString().indexOf(".") + decimalDigits + 1);
				setText(s);
				setSelection(s.length());
			}
		}
		if (s.toString().trim().equals(".")) {
			s = "0" + s;
			setText(s);
			setSelection(s.length());
		}

		// A leading zero followed by anything but a point, e.g. "05", collapses to "0", while "0."
		// passes through unchanged.
		if (s.toString().startsWith("0")
				&& s.toString().trim().length() > 1) {
			if (!s.toString().substring(1, 2).equals(".")) {
				setText(s.subSequence(0, 1));
				setSelection(1);
				return;
			}
		}
	}

}
