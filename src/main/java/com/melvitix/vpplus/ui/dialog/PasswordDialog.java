/*
 * Top-aligned dialog with one password field and close and confirm buttons. Their shared listener
 * reports through the inherited filterCallback and dialogCallback fields.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.callback.CancelCallback;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

public final class PasswordDialog extends GravityDialog {
	EditText passwordField;

	/**
	 * The cancel callback is optional: the two-argument constructor leaves it unset, and the
	 * listener checks it for null.
	 */
	public PasswordDialog(Context context, SubmitCallback filterCallback,
						  CancelCallback dialogCallback) {
		this(context, filterCallback);
		this.dialogCallback = dialogCallback;
	}

	public PasswordDialog(Context context, SubmitCallback filterCallback) {
		super(context);
		this.filterCallback = filterCallback;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyGravity(Gravity.TOP);
		setContentView(R.layout.dialog_password);
		passwordField = (EditText) findViewById(R.id.password);
		findViewById(R.id.btnClose).setOnClickListener(clickListener);
		findViewById(R.id.btnPositive).setOnClickListener(clickListener);
		// Back press can cancel the dialog but an outside touch can't; a back cancel doesn't pass
		// through the close button, so CancelCallback is not called then.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Field initializers run before the constructor body, so the listener already exists when
	 * onCreate attaches it.
	 */
	private View.OnClickListener clickListener = new PasswordDialog$1(this);

}
