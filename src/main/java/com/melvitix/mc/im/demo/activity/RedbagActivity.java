/*
 * Collects a payer account, an amount and a remark, and hands them back to the caller in a
 * RESULT_OK intent when send is pressed. back finishes without setting a result, so the caller
 * receives RESULT_CANCELED.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvitix.mc.imdemo_v2.R;

/**
 * 发红包页面: the entry screen that ChatActivity reads back under REQUEST_CODE_REDBAG, returning
 * the payer's account, the amount and the remark.
 */
public class RedbagActivity extends Activity {

	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_redbag);
		final EditText etPayerAcNo = (EditText) findViewById(R.id.et_payer_ac_no);
		final EditText etAmount = (EditText) findViewById(R.id.et_amount);
		final EditText etRemark = (EditText) findViewById(R.id.et_remark);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Values are trimmed and not checked, so empty fields come back as empty strings,
				// and the amount stays text.
				data.putExtra("payerAcNo", etPayerAcNo.getText().toString().trim());
				data.putExtra("amount", etAmount.getText().toString().trim());
				data.putExtra("remark", etRemark.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
