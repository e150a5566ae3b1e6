/*
 * Bottom-anchored dialog that lists role names in a wheel picker. The wheel's selection is copied
 * into selectedRole as the user scrolls. DateRoleButtonListener reads that value on confirm and
 * reports it through OnRoleSelectedListener. Scrolling disables both buttons until the wheel is
 * idle again.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;

public final class DateRoleDialog extends GravityDialog {

	/**
	 * Text of the chosen entry, read by DateRoleButtonListener. It stays null while the list is
	 * empty and nothing has been selected.
	 */
	String selectedRole;


	private WheelPicker rolePicker;

	private TextView negativeButton,positiveButton;

	private View.OnClickListener clickListener=new DateRoleButtonListener(this);

	final OnRoleSelectedListener dateRoleListener;

	/**
	 * Filled by the caller's getProjectRole.json request, so it may still be empty.
	 */
	private ArrayList roles;
	public DateRoleDialog(Context context, OnRoleSelectedListener callback, ArrayList roles) {
        super(context);
		this.dateRoleListener=callback;
		this.roles=roles;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyGravity(Gravity.BOTTOM);
		setContentView(R.layout.dialog_showrole);
		
		rolePicker = (WheelPicker) findViewById(R.id.wheelRole);
		// onWheelSelected indexes roles with the wheel's position, so the wheel data and roles
		// must stay in the same order.
		rolePicker.setData(roles);
		// The first entry is preselected so confirming without scrolling still yields a role. The
		// list stays empty until getProjectRole.json answers; then no role is preselected.
		if (!roles.isEmpty()) {
			rolePicker.setSelectedItemPosition(0);
			selectedRole=roles.get(0).toString();
		}
		rolePicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

			@Override
			public void onWheelSelected(int position) {
				// toString is needed because roles is a raw list, so its element type is not
				// fixed.
				selectedRole=roles.get(position).toString();
			}

			@Override
			public void onWheelScrollStateChanged(int state) {
				// Any nonzero state means the wheel is moving. Both buttons are locked until it
				// settles, so confirm reads a finished selection.
				if (state != 0) {
					negativeButton.setEnabled(false);
					positiveButton.setEnabled(false);
				} else {
					negativeButton.setEnabled(true);
					positiveButton.setEnabled(true);
				}
			}
		});
		

		// The buttons are bound after the wheel listener is registered. That listener reads these
		// fields only when it is called, not when it is set.
		negativeButton = (TextView) findViewById(R.id.btnNegative);
		positiveButton = (TextView) findViewById(R.id.btnPositive);

		negativeButton.setOnClickListener(clickListener);
		positiveButton.setOnClickListener(clickListener);

		
	}

	public interface OnRoleSelectedListener {
		void onRoleSelected(String role);
	}

}
