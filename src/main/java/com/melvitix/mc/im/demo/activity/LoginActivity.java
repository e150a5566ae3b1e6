/*
 * Runs the login screen: text watchers enable the login button only while both fields hold text,
 * and separate listener classes handle the login and register buttons. onProcess fetches the
 * friend list for a user given as JSON. Then saveMyInfo writes that user's profile to
 * LocalUserInfo, and saveContacts stores the contacts with the user manager, starts group and tag
 * loads, opens ImMainActivity and finishes this activity. The shared ProgressDialog is dismissed
 * on each outcome of onProcess.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.local.LocalUserInfo;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {

	private Button btn_login;
	private Button btn_register;
	private String deviceId;
	/**
	 * Package-private so LoginClickListener can read the typed credentials.
	 */
	EditText et_username;
	EditText et_password;

	ProgressDialog dialog;

	/**
	 * One instance watches each field, and each change re-checks both fields, so editing either
	 * one updates the button.
	 */
	class TextWatcherImpl implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Both lengths must exceed zero: username "a" with an empty password gives false and
			// disables the button.
			boolean isUserNameAndPasswordValid = et_username.getText().length() > 0 & et_password.getText().length() > 0;
			if (isUserNameAndPasswordValid) {
				btn_login.setTextColor(0xffffffff);
				btn_login.setEnabled(true);
			}else {
				btn_login.setTextColor(0xffd0efc6);
				btn_login.setEnabled(false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_login);
		// Initializes the IM singleton only when it is not yet initialized, using the application
		// context rather than this activity.
		if (!MC_IM.getInstance().isInited) {
			MC_IM.getInstance().init(getApplicationContext());
		}
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		dialog = new ProgressDialog(this);
		// Runs before the watchers are attached, so a prefilled username does not trigger
		// onTextChanged or change the button state.
		if (null != this.getIntent().getStringExtra("username")) {
			et_username.setText(this.getIntent().getStringExtra("username"));
		}

		et_username.addTextChangedListener(new TextWatcherImpl());
		et_password.addTextChangedListener(new TextWatcherImpl());

		/**
		 * 登录
		 */
		btn_login.setOnClickListener(new LoginClickListener(this));
		/**
		 * 注册
		 */
		btn_register.setOnClickListener(new RegisterClickListener(this));

	}

	/**
	 * On ReturnCode "0000" the user's own fields are saved before the contacts, because
	 * saveContacts ends by opening the main screen and finishing this activity; "1000" shows a
	 * friend-list failure toast, and any other code shows a server-busy toast.
	 */
	private void onProcess(final JSONObject json) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("UserName", json.getString("UserName"));
			final HttpClientManager client = new HttpClientManager(LoginActivity.this,
					MCConfig.getInstance().getUrl(23), params);
			client.submit(new HttpDataCallBack() {

				@Override
				public void onDataCallBack(JSONObject data) {
					String return_code = data.getString("ReturnCode");
					if ("0000".equals(return_code)) {
						JSONArray result = data.getJSONArray("Friends");
						saveMyInfo(json);
						saveContacts(result);
					} else if ("1000".equals(return_code)) {
						dialog.dismiss();
						Toast.makeText(LoginActivity.this, "获取好友列表失败,请重试...", Toast.LENGTH_SHORT).show();
					} else {
						dialog.dismiss();
						Toast.makeText(LoginActivity.this, "服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
					}
				}

			});
		} catch (Exception e) {
			// Reached when building or submitting the request throws; handled the same way as an
			// unknown return code.
			dialog.dismiss();
			Toast.makeText(LoginActivity.this, "服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * A null array yields only the two fixed list entries. A repeated username keeps the last
	 * friend read, and a friend named item_new_friends or item_groups is overwritten by the fixed
	 * entry put after the loop.
	 */
	private void saveContacts(JSONArray result) {
		Map<String, User> all_user = new HashMap<String, User>();
		if (null != result) {
			for (int i = 0; i < result.size(); i++) {
				JSONObject friend = result.getJSONObject(i);
				String username = friend.getString("UserName");
				String nick = friend.getString("Nick");
				String avatar = friend.getString("Avatar");
				String sex = friend.getString("Sex");
				String region = friend.getString("Region");
				String sign = friend.getString("Sign");
				String tel = friend.getString("Tel");
				String deptName = friend.getString("DeptName");
				User _friend = new User(username);
				_friend.setNick(nick);
				_friend.setRegion(region);
				_friend.setSex(sex);
				_friend.setTel(tel);
				_friend.setSign(sign);
				_friend.setAvatar(avatar);
				_friend.setDeptname(deptName);
				_friend.setUserHearder(username, _friend);
				all_user.put(username, _friend);
			}
		}
		User _new = new User("item_new_friends");

		String nick_appl_notify = getResources().getString(
				R.string.Application_and_notify);
		_new.setNick(nick_appl_notify);
		_new.setHeader("");
		_new.setRegion("");
		_new.setSex("");
		_new.setTel("");
		_new.setSign("");
		_new.setAvatar("");
		_new.setDeptname("");
		all_user.put("item_new_friends", _new);
		User _group = new User("item_groups");
		String nick_group_chat = getResources().getString(R.string.group_chat);
		_group.setNick(nick_group_chat);
		_group.setHeader("");
		_group.setHeader("");
		_group.setRegion("");
		_group.setSex("");
		_group.setTel("");
		_group.setSign("");
		_group.setAvatar("");
		_group.setDeptname("");
		all_user.put("item_groups", _group);

		MC_IM.getInstance().getUserManager().setAllUser(all_user);
		// Taken from HashMap values, so the saved list's order is not the server's order.
		List<User> list = new ArrayList<User>(all_user.values());
		MC_IM.getInstance().getUserManager().saveContactList(list);
		// Group and tag loads use the session manager's user name, not the JSON user saved by
		// saveMyInfo.
		MC_IM.getInstance().getGroupManager()
				.getGroupsFromServer(MC_IM.getInstance().getSessionManager().getUserName());
		MC_IM.getInstance().getTagManager()
				.getTagsFromServer(MC_IM.getInstance().getSessionManager().getUserName());
		// The dialog is dismissed only while the activity is not finishing; the main screen starts
		// either way.
		if (!LoginActivity.this.isFinishing())
			dialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, ImMainActivity.class);
		intent.putExtra("isFirstLogin", true);
		LoginActivity.this.startActivity(intent);
		// Finishing after startActivity removes the login screen, so Back from ImMainActivity does
		// not return here.
		finish();
	}

	/**
	 * Copies each profile field, password included, from json into LocalUserInfo under a lowercase
	 * key; deviceid comes from the deviceId field, not from json.
	 */
	private void saveMyInfo(JSONObject json) {
		String username = json.getString("UserName");
		String nick = json.getString("Nick");
		String avatar = json.getString("Avatar");
		String password = json.getString("Password");
		String sex = json.getString("Sex");
		String region = json.getString("Region");
		String sign = json.getString("Sign");
		String tel = json.getString("Tel");
		String deptName = json.getString("DeptName");
		LocalUserInfo.getInstance(this).setUserInfo("username", username);
		LocalUserInfo.getInstance(this).setUserInfo("nick", nick);
		LocalUserInfo.getInstance(this).setUserInfo("avatar", avatar);
		LocalUserInfo.getInstance(this).setUserInfo("password", password);
		LocalUserInfo.getInstance(this).setUserInfo("sex", sex);
		LocalUserInfo.getInstance(this).setUserInfo("region", region);
		LocalUserInfo.getInstance(this).setUserInfo("sign", sign);
		LocalUserInfo.getInstance(this).setUserInfo("tel", tel);
		LocalUserInfo.getInstance(this).setUserInfo("deptname", deptName);
		LocalUserInfo.getInstance(this).setUserInfo("deviceid", deviceId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
