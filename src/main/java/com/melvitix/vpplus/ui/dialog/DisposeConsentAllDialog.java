/*
 * Top-anchored dialog that collects an amount and a free-text repulse note and submits them
 * through a SubmitCallback. DisposeConsentButtonListener handles the close and confirm buttons.
 * DisposeAmountWatcher rewrites tipText on every edit of the amount.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.views.AmountEditText;

public final class DisposeConsentAllDialog extends GravityDialog {

	/**
	 * Read by the watcher for its zero check and by the button listener on submit.
	 */
	AmountEditText amountInput;
	EditText repulseInput;
	TextView tipText;

	private View.OnClickListener clickListener=new DisposeConsentButtonListener(this);

	public DisposeConsentAllDialog(Context context, SubmitCallback callback) {
		super(context);
		// filterCallback is inherited from the base dialog. The button listener checks it for null
		// before submitting.
		this.filterCallback=callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyGravity(Gravity.TOP);
		setContentView(R.layout.dialog_disposeall);

		findViewById(R.id.btnPositive).setOnClickListener(clickListener);
		findViewById(R.id.btnClose).setOnClickListener(clickListener);
		amountInput=(AmountEditText) findViewById(R.id.etAmount);
		repulseInput=(EditText)findViewById(R.id.etRepulse);
		tipText=(TextView)findViewById(R.id.tvTip);
		// Starts with the default of 300 that the watcher also shows for an empty field.
		tipText.setText(getContext().getString(R.string.str_tip_disposeAll,"300"));
		amountInput.addTextChangedListener(new DisposeAmountWatcher(this));
	}


}
