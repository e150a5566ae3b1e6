/*
 * Registration form: onCreate binds the name, phone and password fields, two sex checkboxes and
 * the submit button, then attaches one click listener to each clickable view. The fields are
 * package-visible, and those listener classes hold this activity to read and write them.
 */
package com.melvitix.mc.im.demo.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.imdemo_v2.R;

public class RegisterActivity extends BaseActivity {

	EditText et_name,et_phone,et_pwd;
	CheckBox cb_female,cb_male;
	/**
	 * "0" or "1", from whichever checkbox was last clicked into the checked state; null until that
	 * happens.
	 */
	String sex;
	private Button btn_register;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_register);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		cb_female = (CheckBox) findViewById(R.id.cb_female);
		cb_male = (CheckBox) findViewById(R.id.cb_male);
		btn_register = (Button) findViewById(R.id.btn_register);

		cb_female.setOnClickListener(new FemaleClickListener(this));
		
		cb_male.setOnClickListener(new MaleClickListener(this));
		
		btn_register.setOnClickListener(new RegisterSubmitClickListener(this));
	}
}
