/*
 * Searches the server for users by a typed string and hands the matches to UserListActivity. A
 * text watcher shows a clickable row echoing the trimmed input only while the box is non-empty,
 * and tapping that row calls searchUser. searchUser shows a spinner and posts QueryUserName plus
 * an empty DeviceId to the URL that MCConfig returns for entry 47. On ReturnCode "0000" it
 * converts each "List" entry into a User, starts UserListActivity with the list and search string,
 * and finishes itself. "1000" gives a user-not-found toast, and any other code gives a server-busy
 * toast. When started with int extra "flag" equal to 1, it fills the box from the "url" extra and
 * clicks the row itself, so the search runs without user input.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactConfirmActivity extends Activity {

	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_addcontact_confirm);
		final RelativeLayout reSearch = (RelativeLayout) findViewById(R.id.re_search);
		final TextView tvSearch = (TextView) reSearch.findViewById(R.id.tv_search);

		final EditText etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The row shows trimmed text, so typing "  ab " displays "ab"; clearing the box
				// hides the row and empties its label.
				if (s.length() > 0) {
					reSearch.setVisibility(View.VISIBLE);
					tvSearch.setText(etSearch.getText().toString().trim());
				} else {
					reSearch.setVisibility(View.GONE);
					tvSearch.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		reSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = etSearch.getText().toString().trim();
				// Input made only of spaces trims to empty and sends no request.
				if (userName != null && !userName.equals("")) {
					searchUser(userName);
				}

			}
		});
		Intent intent = this.getIntent();
		int flag = intent.getIntExtra("flag", 0);
		// "flag" defaults to 0 when missing, so only an explicit 1 triggers the automatic search;
		// if "url" is absent the box ends up empty and the click listener skips the search.
		if("1".equals(String.valueOf(flag))){
			String url = intent.getStringExtra("url");
			etSearch.setText(url);
			reSearch.performClick();
		}

	}

	/**
	 * Each call creates its own dialog, which the callback dismisses on every path, including the
	 * parse-error path.
	 */
	final void searchUser(final String queryUserName) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在查找联系人...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		Map<String,String> params = new HashMap<String, String>();
		params.put("QueryUserName", queryUserName);
		params.put("DeviceId", "");

		new HttpClientManager(this,MCConfig.getInstance().getUrl(47),params)
		        .submit(new HttpDataCallBack() {

					@Override
					public void onDataCallBack(JSONObject data) {
						try {
				            // Dismissed before parsing so the spinner closes whatever the return
				            // code is.
				            dialog.dismiss();
							String returnCode = data.getString("ReturnCode");
							if("0000".equals(returnCode)){
								JSONArray list = data.getJSONArray("List");
								ArrayList<User> userList = new ArrayList<User>();
								// The JSONArray is cast through raw List to iterate entries as
								// JSONObject; a non-object element or a missing "List" throws, and
								// the catch below reports it as a parse error.
								for(JSONObject obj : (List<JSONObject>) (List) list){
									User user = new User();
									user.setUsername(obj.getString("UserName"));
									user.setNick(obj.getString("Nick"));
									user.setAvatar(obj.getString("Avatar"));
									user.setSex(obj.getString("Sex"));
									user.setJob(obj.getString("Job"));
									user.setDeptname(obj.getString("DeptName"));
									user.setEmail(obj.getString("Email"));
									userList.add(user);
								}

								 //获取到头像地址和姓名等后展示给用户，供用户选择是否发出申请添加对方为好友申请
								Intent intent = new Intent(AddContactConfirmActivity.this, UserListActivity.class);
								// putParcelableArrayListExtra requires User to be Parcelable;
								// UserListActivity reads the list back under the key "List".
								intent.putParcelableArrayListExtra("List", userList);
								intent.putExtra("SearchStr",queryUserName);
								AddContactConfirmActivity.this.startActivity(intent);
								// Finishing here means Back from the result list does not return
								// to this search screen.
								AddContactConfirmActivity.this.finish();
							}else if("1000".equals(returnCode)){
								Toast.makeText(AddContactConfirmActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(AddContactConfirmActivity.this, "服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
                            dialog.dismiss();
							Toast.makeText(AddContactConfirmActivity.this, "数据解析错误...", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}
}
