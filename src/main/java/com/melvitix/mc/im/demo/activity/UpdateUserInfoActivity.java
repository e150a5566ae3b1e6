/*
 * Edits one text value chosen by the integer "type" intent extra: 1 is the current user's nick, 2
 * their signature, and 3 a group's nick passed in through the "groupname" and "groupNick" extras.
 * onCreate reads the session's current user, fills the edit box with the existing value and
 * attaches a save listener. That listener validates where needed, shows a spinner dialog and calls
 * the user or group manager with a ContactCallBack whose onSuccess and onError dismiss the dialog.
 * Only the group path does more on success: it retitles an open chat, refreshes the group list and
 * returns to group settings.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.ContactCallBack;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.annotation.NonRespClick;
import com.melvitix.mc.imdemo_v2.R;

/**
 * 修改群名或用户昵称页面
 * 
 */
public class UpdateUserInfoActivity extends Activity {
	/**
	 * Read once in onCreate; types 1 and 2 call its getters without a null check, so a session
	 * user is required there.
	 */
	User currentUser;
	
	/**
	 * Closes the screen without saving; any typed text is discarded.
	 */
	public void back(View view) {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_update_userinfo);
		currentUser = MC_IM.getInstance().getSessionManager().getCurrentUser();
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		final EditText etContent = (EditText) findViewById(R.id.et_content);
		TextView btnSave = (TextView) findViewById(R.id.tv_save);
		TextView tvContent = (TextView) findViewById(R.id.tv_content);
		// Defaults to -1 when the extra is absent, which matches no branch and leaves the save
		// button without a listener.
		int type = getIntent().getIntExtra("type", -1);
		if (type == 1) {
			tvTitle.setText("更改名字");
			etContent.setText(currentUser.getNick());
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				@NonRespClick
				public void onClick(View v) {
					String newNick = etContent.getText().toString().trim();
					// Rejects unchanged, empty or "0" input with a toast. Because of the trim, a
					// nick of "Tom" typed as " Tom " becomes "Tom" and is rejected as unchanged.
					if (currentUser.getNick().equals(newNick) || newNick.equals("") || newNick.equals("0")) {
						Toast.makeText(UpdateUserInfoActivity.this, "请修名字", Toast.LENGTH_SHORT).show();
						return;
					} else {
						final ProgressDialog dialog = new ProgressDialog(UpdateUserInfoActivity.this);
						dialog.setMessage("正在更新...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.show();
						// The user is identified by username, not nick; this code does not write
						// the new nick back into currentUser, and the screen stays open after
						// success.
						MC_IM.getInstance().getUserManager().updateUserNick(currentUser.getUsername(), newNick, new ContactCallBack() {
							
							@Override
							public void onUserSuccess(User user) {
								
							}
							
							@Override
							public void onSuccess() {
								dialog.dismiss();
							}
							
							@Override
							public void onGroupSuccess(Group group) {
								
							}
							
							@Override
							public void onError() {
								dialog.dismiss();
							}
						});
					}
				}
			});
		} else if (type == 2) {
			tvTitle.setText("更改签名");
			tvContent.setText("个性签名");
			etContent.setText(currentUser.getSign());
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				@NonRespClick
				public void onClick(View v) {
					final ProgressDialog dialog = new ProgressDialog(UpdateUserInfoActivity.this);
					dialog.setMessage("正在更新...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.show();
					// This path has no validation, so any trimmed text, including an empty one, is
					// sent.
					String newSign = etContent.getText().toString().trim();
					MC_IM.getInstance().getUserManager().updateUserSign(currentUser.getUsername(), newSign, new ContactCallBack() {
						
						@Override
						public void onUserSuccess(User user) {
							
						}
						
						@Override
						public void onSuccess() {
							dialog.dismiss();
						}
						
						@Override
						public void onGroupSuccess(Group group) {
						}
						
						@Override
						public void onError() {
							dialog.dismiss();
						}
					});
				}
			});
		} else if (type == 3) {// 修改群名称
			tvTitle.setText("更改群名称");
			final String groupname = getIntent().getStringExtra("groupname");
			// The click handler calls equals on this value, so the "groupNick" extra must be
			// supplied with type 3.
			final String groupNick = getIntent().getStringExtra("groupNick");
			etContent.setText(groupNick);
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				@NonRespClick
				public void onClick(View v) {
					final String newGroupNick = etContent.getText().toString().trim();
					if(groupNick.equals(newGroupNick) || newGroupNick.equals("") || newGroupNick.equals("0")){
						Toast.makeText(UpdateUserInfoActivity.this, "请修改群名称", Toast.LENGTH_SHORT).show();
						return;
					}
					// length() counts UTF-16 chars, so 64 Chinese characters pass and 65 are
					// refused.
					if(newGroupNick.length()>64){
						Toast.makeText(UpdateUserInfoActivity.this, "群名称不能超过64个字符", Toast.LENGTH_SHORT).show();
						return;
					}
					final ProgressDialog dialog = new ProgressDialog(UpdateUserInfoActivity.this);
					dialog.setMessage("正在更新...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.show();
					MC_IM.getInstance().getGroupManager().updateGroupNick(groupname, newGroupNick, new ContactCallBack() {
						
						@Override
						public void onUserSuccess(User user) {
							
						}
						
						@Override
						public void onSuccess() {
							dialog.dismiss();
							Intent intent = new Intent(UpdateUserInfoActivity.this, GroupSettingActivity.class);
							intent.putExtra("groupname", groupname);
							// The open chat's title is changed only when that chat's username
							// equals this group's name.
							if(ChatActivity.instance!=null && ChatActivity.instance.getToChat().getUsername().equals(groupname)){
								ChatActivity.instance.chatNick.setText(newGroupNick);
							}
							if(GroupListActivity.instance!=null){
								GroupListActivity.instance.refresh();
							}
							// With CLEAR_TOP, an existing GroupSettingActivity in the task is
							// brought forward and activities above it are cleared; finish then
							// closes this screen in any case.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
						
						@Override
						public void onGroupSuccess(Group group) {
						}
						
						@Override
						public void onError() {
							dialog.dismiss();
						}
					});
				}
			});
		}
	}
}
