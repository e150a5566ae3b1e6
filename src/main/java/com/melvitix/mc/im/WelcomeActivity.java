/*
 * Runs the app's launch screen. It initializes the MC_IM singleton, and if a session is already
 * logged in it goes straight to ImMainActivity. Otherwise it shows a fading splash with a spinner
 * dialog, logs in with a fixed account, loads groups and conversations, and then fetches the
 * friend list through onProcess. A successful friend fetch flows into saveMyInfo and saveContacts,
 * which store the profile and contacts, start group and public-number sync, and open
 * ImMainActivity. The dialog field is shared by every step, and each failure branch dismisses it
 * and shows a toast instead of moving on.
 */
package com.melvitix.mc.im;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.activity.ImMainActivity;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.local.LocalUserInfo;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.imdemo_v2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {
	//0000;登录成功  1000用户不存在 1001用户状态不正常 1002账号或密码错误
	private static final int sleepTime = 2000;
	/**
	 * Created only on the not-logged-in path of onCreate. onProcess and saveContacts depend on it
	 * already existing, and they are only reached from that path.
	 */
	ProgressDialog dialog;
	/**
	 * Second step after login: it asks the server for the friends of the user named in json and,
	 * on code 0000, saves the profile and then the friend array. The json here is the login
	 * response's User object with Password already added.
	 */
	private void onProcess(final JSONObject json){
		try {
			Map<String,String> param = new HashMap<String,String>();
			param.put("UserName", json.getString("UserName"));
			new HttpClientManager(WelcomeActivity.this,MCConfig.getInstance().getUrl(23),param).submit(new HttpDataCallBack() {
				
				@Override
				public void onDataCallBack(JSONObject data) {
					String code = data.getString("ReturnCode");
					if("0000".equals(code)){
						JSONArray array = data.getJSONArray("Friends");
						// The profile is saved before the contacts because saveContacts ends by
						// finishing this activity.
						saveMyInfo(json);
						saveContacts(array);
						
					}else if("1000".equals(code)){
						// In this request, code 1000 is shown as a failure to fetch the friend
						// list, and any other code that is not 0000 is treated as the server being
						// busy.
						dialog.dismiss();
						Toast.makeText(WelcomeActivity.this,"获取好友列表失败,请重试...", Toast.LENGTH_SHORT).show();
					}else{
						dialog.dismiss();
						Toast.makeText(WelcomeActivity.this,"服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		} catch (Exception e) {
			// Reached if building or submitting the request throws; the splash stays up with the
			// dialog gone.
			dialog.dismiss();
			Toast.makeText(WelcomeActivity.this,"服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	
	}
	/**
	 * Builds a map keyed by user name, so a duplicate name in the array keeps only its last entry,
	 * and a null array yields just the two built-in items. For example, two friends give four
	 * users: both friends plus item_new_friends and item_groups. The map goes to the user manager,
	 * and its values are saved as the contact list.
	 */
	private void saveContacts(JSONArray array){
		Map<String,User> users = new HashMap<String,User>();
		if(array != null){
			for(int i=0;i<array.size();i++){
				JSONObject data = array.getJSONObject(i);
				String userName = data.getString("UserName");
				String nick = data.getString("Nick");
				String avatar = data.getString("Avatar");
				String sex = data.getString("Sex");
				String region = data.getString("Region");
				String sign = data.getString("Sign");
				String tel = data.getString("Tel");
				String deptName = data.getString("DeptName");
				User user = new User(userName);
				user.setNick(nick);
				user.setRegion(region);
				user.setSex(sex);
				user.setTel(tel);
				user.setSign(sign);
				user.setAvatar(avatar);
				user.setDeptname(deptName);
				user.setUserHearder(userName,user);
				users.put(userName, user);
			}
		}

		//添加默认的
		User newFriends = new User("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);
		newFriends.setHeader("");
		newFriends.setRegion("");
		newFriends.setSex("");
		newFriends.setTel("");
		newFriends.setSign("");
		newFriends.setAvatar("");
		newFriends.setDeptname("");
		// The built-in entries live in the same map as real friends and carry empty strings rather
		// than nulls in their fields.
		users.put("item_new_friends", newFriends);
		User groupUser = new User("item_groups");
		groupUser.setNick(getResources().getString(R.string.group_chat));
		groupUser.setHeader("");
		groupUser.setHeader("");
		groupUser.setRegion("");
		groupUser.setSex("");
		groupUser.setTel("");
		groupUser.setSign("");
		groupUser.setAvatar("");
		groupUser.setDeptname("");
		users.put("item_groups", groupUser);
		MC_IM.getInstance().getUserManager().setAllUser(users);
		List<User> list = new ArrayList<User>(users.values());
		MC_IM.getInstance().getUserManager().saveContactList(list);
	
		//同步群组和公众号
		MC_IM.getInstance().getGroupManager().getGroupsFromServer(MC_IM.getInstance().getSessionManager().getUserName());
		MC_IM.getInstance().getPublicNumManager().getPNumsFromServer();
		//去掉对话框
		if (!WelcomeActivity.this.isFinishing())
			dialog.dismiss();
		
		// isFirstLogin is set on this path only; the already-logged-in launch in onCreate passes
		// no extras.
		Intent intent = new Intent(); 
		intent.putExtra("isFirstLogin",true);
		intent.setClass(WelcomeActivity.this, ImMainActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}
	/**
	 * Copies eight fields from the login User object into LocalUserInfo under lowercase keys.
	 * Password is read from the same object, where onCreate writes it before onProcess runs.
	 */
	private void saveMyInfo(JSONObject json){
		String userName = json.getString("UserName");
		String nick = json.getString("Nick");
		String avatar = json.getString("Avatar");
		String password = json.getString("Password");
		String sex = json.getString("Sex");
		String region = json.getString("Region");
		String sign = json.getString("Sign");
		String tel = json.getString("Tel");
		LocalUserInfo.getInstance(this).setUserInfo("username", userName);
		LocalUserInfo.getInstance(this).setUserInfo("nick", nick);
		LocalUserInfo.getInstance(this).setUserInfo("avatar", avatar);
		LocalUserInfo.getInstance(this).setUserInfo("password", password);
		LocalUserInfo.getInstance(this).setUserInfo("sex", sex);
		LocalUserInfo.getInstance(this).setUserInfo("region", region);
		LocalUserInfo.getInstance(this).setUserInfo("sign", sign);
		LocalUserInfo.getInstance(this).setUserInfo("tel", tel);
	}
	/**
	 * Makes the mc directory under /sdcard, with any missing parents, when it does not already
	 * exist.
	 */
	@SuppressLint("SdCardPath")
	public void initFile() {
		// "/sdcard",说明：储存在sdcard中的文件
		File file = new File("/sdcard/mc");
		if(!file.exists()){
			file.mkdirs();// 创建文件夹
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	
		// The guard keeps init to one run; later launches reuse the instance that is already
		// initialized.
		if (!MC_IM.getInstance().isInited) {
			MC_IM.getInstance().init(getApplicationContext());
		}
		
		// A live session skips the splash, login and contact download entirely, and finish keeps
		// the splash out of the back stack.
		if (MC_IM.getInstance().isLogined()) {
			startActivity(new Intent(WelcomeActivity.this, ImMainActivity.class));
			finish();
		} else {
			//splash
			View view = View.inflate(this, R.layout.mc_activity_splash, null);
			setContentView(view);
			
			initFile();
			// Fades the splash in from 30% to full opacity over 1.5 seconds.
			AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
			aa.setDuration(1500);
			view.startAnimation(aa);
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在初始化数据...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			
			// The login uses a fixed user name and password rather than user input.
			Map<String,String> param = new HashMap<String,String>();
			param.put("UserName","10000000000");
			param.put("Password", "PASSWORD_PLACEHOLDER");
			try {
				new HttpClientManager(WelcomeActivity.this,MCConfig.getInstance().getUrl(1),param).submit(new HttpDataCallBack() {
					
					@Override
					public void onDataCallBack(JSONObject data) {
						String code = data.getString("ReturnCode");
						if("0000".equals(code)){
							final JSONObject json = data.getJSONObject("User");
							//添加密码
				  			json.put("Password", "PASSWORD_PLACEHOLDER");
							String nick = json.getString("Nick");
				  			String sex = json.getString("Sex");
				  			String avatar = json.getString("Avatar");
				  			User user = new User("10000000000");
				  			user.setNick(nick);
				  			user.setAvatar(avatar);
				  			user.setSex(sex);
				  			// The current user is set before groups and conversations load and
				  			// before onProcess runs.
				  			MC_IM.getInstance().getSessionManager().setCurrentUser(user);
				  			
				  			// If either load throws, the session is logged out and the contact
				  			// fetch never starts. onProcess is posted with runOnUiThread because
				  			// it touches the dialog and starts activities.
				  			try {
								//加载所有群组
								MC_IM.getInstance().getGroupManager().loadAllGroups();
								//加载所有会话
								MC_IM.getInstance().getConversationManager().loadAllConversations();
								//获取联系人列表
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										onProcess(json);
									}
								});
								

							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										dialog.dismiss();
										MC_IM.getInstance().getSessionManager().logout(null);
										Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
									}
								});
							}
							
						}else if("1000".equals(code)){
							dialog.dismiss();
							Toast.makeText(WelcomeActivity.this,"用户不存在...", Toast.LENGTH_SHORT).show();
						}else if("1002".equals(code)){
							dialog.dismiss();
							Toast.makeText(WelcomeActivity.this,"账号或密码错误...", Toast.LENGTH_SHORT).show();
						}else if("1001".equals(code)){
							dialog.dismiss();
							Toast.makeText(WelcomeActivity.this,"用户状态不正常...", Toast.LENGTH_SHORT).show();
						}else{
							dialog.dismiss();
							Toast.makeText(WelcomeActivity.this,"服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
			} catch (Exception e) {
				// Covers a throw while building or submitting the login request and handles it
				// like the busy-server code.
				e.printStackTrace();
				dialog.dismiss();
				Toast.makeText(WelcomeActivity.this,"服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			
		}
			
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

}
