/*
 * Sends a friend request to the user named in the "username" intent extra, with the reason box
 * prefilled from the current user's nick. Tapping send looks up that user locally and only toasts
 * if they are already a friend. Otherwise it shows a progress dialog and passes addContact a
 * "|"-joined message built from the current user's fields. Success finishes with RESULT_OK and
 * "result" false, error codes 1007 or 1020 finish with "result" true, and any other error leaves
 * the screen open.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.imdemo_v2.R;

public class AddContactActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_addcontact);
		// May be null when the extra is absent; the click handler returns early for null or empty,
		// so nothing is sent.
		final String username = getIntent().getStringExtra("username");

		TextView tvSend = (TextView) findViewById(R.id.tv_send);
		final EditText et_reason = (EditText) findViewById(R.id.et_reason);
		// Read once at creation and reused inside the click handler for both the default text and
		// the request message.
		final User currentUser = MC_IM.getInstance().getSessionManager().getCurrentUser();
		et_reason.setText("我是" + currentUser.getNick());
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (username == null || username.equals("")) { // 当用户名为空时不执行用户检查和添加好友请求
					return;
				}
				User user = MC_IM.getInstance().getUserManager().getUser(username); // 查询好友检查好友关系
				if (user != null && user.isFriend()) {
					Toast.makeText(AddContactActivity.this, "此用户已是你的好友", Toast.LENGTH_SHORT).show();
				} else {
					final ProgressDialog dialog = new ProgressDialog(AddContactActivity.this);
					dialog.setMessage("正在发送请求...");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					try {
						long currentTime = System.currentTimeMillis();
						// Trimming means a reason of only spaces becomes empty and is replaced by
						// the default request text.
						String reason = et_reason.getText().toString().trim();
						if (reason == null || reason.equals("")) {
							reason = "请求加你为好友";
						}
						// Field order is nick, avatar, send time in milliseconds, reason,
						// department; for example nick "Li", avatar "a.png", reason "hi",
						// department "Ops" give "Li|a.png|<millis>|hi|Ops".
						String msg = currentUser.getNick() + "|" + currentUser.getAvatar() + "|" + String.valueOf(currentTime) + "|" + reason + "|" + currentUser.getDeptname();
						// 朋友请求
						MC_IM.getInstance().getUserManager().addContact(username, msg, new MCCallBack() {
							@Override
							public void onSuccess() {
								// The dialog, toast and finish touch the UI, so they are posted to
								// the main thread from the callback.
								runOnUiThread(new Runnable() {
									public void run() {
										dialog.dismiss();
										Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_SHORT).show();
										Intent resultIntent = new Intent();
										// "result" false marks a request that was sent, as opposed
										// to the error path below, which finishes with true.
										resultIntent.putExtra("result", false);
										AddContactActivity.this.setResult(RESULT_OK, resultIntent);
										finish();
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {}

							@Override
							public void onError(int code, final String error) {
								dialog.dismiss();
								Toast.makeText(AddContactActivity.this, error, Toast.LENGTH_SHORT).show();
								// Only these two codes close the screen, with "result" true; for
								// every other code the dialog is dismissed and the user can tap
								// send again.
								if (code == 1007 || code == 1020) {
									Intent resultIntent = new Intent();
									resultIntent.putExtra("result", true);
									AddContactActivity.this.setResult(RESULT_OK, resultIntent);
									finish();
								}
								return;
							}
						});
					} catch (final Exception e) {
						// Catches exceptions thrown synchronously while building the message or
						// calling addContact; the dialog is dismissed so it does not stay on
						// screen.
						runOnUiThread(new Runnable() {
							public void run() {
								dialog.dismiss();
								Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		});
	}
}
