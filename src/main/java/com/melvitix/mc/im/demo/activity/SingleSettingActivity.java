/*
 * Shows the settings screen for a one-to-one chat with a single user, found by the "username"
 * extra in the starting intent. onCreate binds the views, then reads that user and the pinned
 * ("top") user map from the IM user manager, and shows the pin icon that matches whether the map
 * holds the user. Clicks open the user's profile, open group creation seeded with this user, or
 * toggle pinning in both the local map and the user manager. A further click clears the
 * conversation after a confirm dialog and refreshes the chat list. The pin state is read back from
 * which of two icons is visible, so the icons and the map must change together.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.ContactCallBack;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.TopUser;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.annotation.NonRespClick;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.demo.widget.CustomAlertDialog;
import com.melvitix.mc.imdemo_v2.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:	:    设置界面
 */
public class SingleSettingActivity extends BaseActivity{

	/**
	 * Static reference assigned in onCreate to the most recently created instance; nothing in this
	 * class clears it.
	 */
	public static SingleSettingActivity instance;
	private ImageView ivAvatar;
	private ImageView ivAdd;
	private RelativeLayout rlChatToTop;
	private RelativeLayout rlClear;
	/**
	 * The two pin icons form a pair: exactly one is visible at a time, and the toggle handler
	 * treats a visible ivChatToTop as "currently pinned".
	 */
	private ImageView ivChatToTop;
	private ImageView ivUnChatToTop;
	private AvatarLoader avatarLoader;
	User user;
	private ProgressDialog pd;
	/**
	 * Pinned users keyed by username; onCreate replaces it with the map the user manager returns,
	 * and the pin toggle then keeps it in step with the manager.
	 */
	private Map<String,TopUser> topMap = new HashMap<String,TopUser>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_single_setting);
		avatarLoader = new AvatarLoader(this);
		rlChatToTop = (RelativeLayout)this.findViewById(R.id.rl_switch_chattotop);
		rlClear = (RelativeLayout)this.findViewById(R.id.rl_clear);
		ivChatToTop = (ImageView)this.findViewById(R.id.iv_switch_chattotop);
		ivUnChatToTop = (ImageView)this.findViewById(R.id.iv_switch_unchattotop);	
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		instance = this;
		String username = getIntent().getStringExtra("username");
		// Precondition: the "username" extra must name a user known to getAllUser(), because user
		// is dereferenced below without a check.
		user = MC_IM.getInstance().getUserManager().getAllUser().get(username);
		topMap = MC_IM.getInstance().getUserManager().getTopUsers();
		pd = new ProgressDialog(this);
		// A username present in the pinned map means pinned, so the "on" icon shows; otherwise the
		// "off" icon shows.
		if(!topMap.containsKey(user.getUsername())){
			ivChatToTop.setVisibility(View.INVISIBLE);
			ivUnChatToTop.setVisibility(View.VISIBLE);			
		}else{
			ivChatToTop.setVisibility(View.VISIBLE);
			ivUnChatToTop.setVisibility(View.INVISIBLE);
		}
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		((TextView) findViewById(R.id.tv_username)).setText(user.getNick());
		ivAvatar.setImageResource(R.drawable.mc_default_avatar);
		ivAvatar.setTag(user.getAvatar());
		avatarLoader.showAvatar(ivAvatar, user.getAvatar());
		ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies each profile field into the intent as its own extra, together with the
				// username.
				startActivity(new Intent(SingleSettingActivity.this, UserInfoActivity.class)
				.putExtra("username", user.getUsername())
				.putExtra("nick", user.getNick())
				.putExtra("avatar", user.getAvatar())
				.putExtra("deptname", user.getDeptname())
				.putExtra("sex", user.getSex())
				.putExtra("job", user.getJob())
				.putExtra("email", user.getEmail()));
				
			}
		});
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Only the username is passed to CreateGroupActivity.
				intent.putExtra("username", user.getUsername());
				intent.setClass(SingleSettingActivity.this,CreateGroupActivity.class); 
				startActivity(intent);
			}
		});
		rlChatToTop.setOnClickListener(new View.OnClickListener() {

			
			@Override
			@NonRespClick
			public void onClick(View v) {
				// A visible "on" icon means the chat is pinned, so this branch unpins. It swaps
				// the icons, and only if the map holds the user does it delete the user from the
				// user manager and from topMap.
				if(ivChatToTop.getVisibility() == View.VISIBLE){
					ivChatToTop.setVisibility(View.INVISIBLE);
					ivUnChatToTop.setVisibility(View.VISIBLE);		
					if(topMap.containsKey(user.getUsername())){
						MC_IM.getInstance().getUserManager().deleteTopUser(user.getUsername());
						
						topMap.remove(user.getUsername());
					}					
				}else{
					ivChatToTop.setVisibility(View.VISIBLE);
					ivUnChatToTop.setVisibility(View.INVISIBLE);
					// Pinning builds a TopUser stamped with the current time and isgroup false,
					// adds it to topMap and saves it through the user manager. The containsKey
					// check skips a second save when the user is already present.
					if(!topMap.containsKey(user.getUsername())){
						TopUser topUser = new TopUser();
						topUser.setTime(System.currentTimeMillis());
						topUser.setIsgroup(false);
						topUser.setUserName(user.getUsername());
						// Merging this one-entry map with putAll has the same effect as putting
						// topUser into topMap directly.
						Map<String,TopUser> tMap = new HashMap<String,TopUser>();
						tMap.put(user.getUsername(), topUser);
						topMap.putAll(tMap);
						MC_IM.getInstance().getUserManager().saveTopUser(topUser);
					}					
				}
			}
		});
		rlClear.setOnClickListener(new View.OnClickListener() {
			@Override
			@NonRespClick
			public void onClick(View v) {
				final CustomAlertDialog dialog = new CustomAlertDialog(SingleSettingActivity.this);
				dialog.setTitle("清空聊天记录记录");
				dialog.setMessage("确定删除和"+user.getNick()+"的聊天记录吗?");
				dialog.setYesContent("确定");
				dialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
					@Override
					public void onDialogClick(CustomAlertDialog clickedDialog) {
						// The confirm dialog is closed before the progress spinner is shown.
						dialog.cancel();
						pd.setMessage("正在清空消息...");
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pd.show();
						//删除聊天记录
						//清空内存中的聊天记录
						new Handler().postDelayed(new Runnable(){

							@Override
							public void run() {
								MC_IM.getInstance().getChatManager().clearConversation(user.getUsername(), new ContactCallBack() {
									
									@Override
									public void onUserSuccess(User duser) {
										
									}
									
									@Override
									public void onSuccess() {
										// Success refreshes the chat list through ChatActivity's
										// static instance, which requires a ChatActivity to have
										// been created; the spinner is then dismissed.
										ChatActivity.instance.adapter.notifyDataSetChanged();
										pd.dismiss();
									}
									
									@Override
									public void onGroupSuccess(Group group) {
										
									}
									
									@Override
									public void onError() {
										// On failure the spinner is dismissed and a short toast
										// reports the failed operation.
										pd.dismiss();
										Toast.makeText(SingleSettingActivity.this, "操作失败", Toast.LENGTH_SHORT).show(); 												
									}
								});
							}
							
						}, 1000);
						
					}
				});
				dialog.setCancelOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
					
					@Override
					public void onDialogClick(CustomAlertDialog clickedDialog) {
						dialog.cancel();					
					}
				});
				dialog.show();
			}
		});
	}

	
	
}
