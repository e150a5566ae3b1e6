/*
 * Lets the user pick one contact for one of four jobs chosen by intent extras in onCreate: sharing
 * page data, forwarding a message, choosing someone to @-mention in a group, or picking a new
 * group owner. The mode flags must be set before getAllContact runs, since it loads friends for
 * the first two modes and group members, minus the current user, for the last two. contactList is
 * a single list displayed by both the main and the search adapter; searching rewrites it in place
 * and an empty search reloads it. A row tap then shares, forwards, returns the name to the caller,
 * or asks to confirm an ownership transfer.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Contact;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.ContactAdapter;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.widget.CustomAlertDialog;
import com.melvitix.mc.im.demo.widget.Sidebar;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.ShareMessageBody;
import com.melvitix.mc.im.tools.PinyinComparator;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.MsgUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleSelectContactActivity extends BaseActivity {

	private static final String TAG = LogUtils
			.makeLogTag(SingleSelectContactActivity.class);
	private ListView listView;
	/**
	 * Shared by adapter and searchAdapter and edited only in place by clearing and refilling. A
	 * tapped position therefore indexes whichever adapter is showing.
	 */
	private List<User> contactList;

	public Sidebar sidebar;
	ContactAdapter adapter;
	private ContactAdapter searchAdapter;
	EditText et_search;
	ImageButton search_clear;
	/**
	 * Lets dialogs and callbacks reach the live screen. onDestroy clears it only if it still
	 * refers to this instance.
	 */
	public static SingleSelectContactActivity instance;
	private boolean shareFlag = false;
	private String shareMsgId;
	private boolean forwardFlag = false;
	MCMessage forwardMsg;
	boolean aitterFlag = false;
	private boolean showHeader = true;
	/**
	 * The "start" extra, -1 when absent. It is handed back unchanged in every @-mention result.
	 */
	int start;
	private boolean groupOwnerTransferFlag = false;
	private ProgressDialog progressDialog;
	private User user;
	private String aitterGroupName;
	private String ownerTransGroupName;
	private RelativeLayout rl_layout;
	private View mHeaderView;
	private TextView tv_title;
	private TextView tv_allOrGroup;
	private TextView tv_cancel;
	String shareData;
	private Conversation conversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_single_select_contact);
		instance = this;
		shareData = getIntent().getStringExtra("ShareData");
		Log.i(TAG, ">>>>>> 分享的内容：" + shareData);
		forwardMsg = getIntent().getParcelableExtra("forwardMsg");
		aitterGroupName = getIntent().getStringExtra("aitterGroupName");
		ownerTransGroupName = getIntent().getStringExtra("ownerTransGroupName");
		start = getIntent().getIntExtra("start", -1);

		progressDialog = new ProgressDialog(SingleSelectContactActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);

		// 控件实例化
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
		tv_allOrGroup = (TextView) findViewById(R.id.tv_all_or_group);
		et_search = (EditText) findViewById(R.id.et_search);
		search_clear = (ImageButton) findViewById(R.id.search_clear);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		// 根据不同业务显示不同的标题
		if (shareData != null && !("").equals(shareData)) {
			shareFlag = true;
			tv_title.setText("选择分享对象");
			tv_allOrGroup.setText("选择群组");
		} else if (forwardMsg != null) {
			forwardFlag = true;
			tv_title.setText("选择联系人");
			tv_allOrGroup.setText("选择群组");
		} else if (aitterGroupName != null && !("").equals(aitterGroupName)) {
			aitterFlag = true;
			tv_title.setText("选择提醒的人");
			tv_allOrGroup.setText("@所有人");
		} else if (ownerTransGroupName != null
				&& !("").equals(ownerTransGroupName)) {
			groupOwnerTransferFlag = true;
			tv_title.setText("选择新群主");
			// Hides the group/@-all row, so its click listener cannot fire in this mode.
			rl_layout.setVisibility(View.GONE);
		} else {
			Log.e(TAG, ">>>>>> 无传递参数");
		}

		contactList = new ArrayList<User>();
		// Must follow the mode checks: getAllContact picks its source from these flags and leaves
		// the list empty when none is set.
		getAllContact();

		/**
		 * 初始化
		 */
		listView = (ListView) findViewById(R.id.list);
		mHeaderView = LayoutInflater.from(SingleSelectContactActivity.this)
				.inflate(R.layout.mc_item_contact_footer, null);
		adapter = new ContactAdapter(SingleSelectContactActivity.this,
				R.layout.mc_item_contact_list, contactList, showHeader, null);
		listView.addFooterView(mHeaderView);
		listView.setAdapter(adapter);
		// The footer is removed right after setAdapter, so the list shows no footer row.
		listView.removeFooterView(mHeaderView);

		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		sidebar.setAdapterKind(4);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map straight into contactList because no header or footer stays
				// attached. In search mode contactList holds only the matches, so the index still
				// lines up with searchAdapter.
				int size = contactList.size();
				if (position != size + 1) {
					user = contactList.get(position);
					final String userName = user.getUsername();// 账号
					final String deptname = user.getDeptname();// 部门
					final String nick = user.getNick();// 姓名
					if (shareFlag) {
						final CustomAlertDialog dialog = new CustomAlertDialog(
								SingleSelectContactActivity.instance);
						dialog.setTitle("提示");
						dialog.setMessage("是否确认向\"" + deptname + "---" + nick
								+ "\"分享本页");
						dialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {

							@Override
							public void onDialogClick(CustomAlertDialog clickedDialog) {
								dialog.cancel();
								// The dialog is cancelled before sending. The screen stays open
								// after a share, so another contact can be chosen.
								createShareMessage(userName);
							}
						});
						dialog.setCancelOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {

							@Override
							public void onDialogClick(CustomAlertDialog clickedDialog) {
								dialog.cancel();
							}
						});
						dialog.show();
					} else if (forwardFlag) {
						createForwardMessge(user);
					} else if (aitterFlag) {
						// Returns the picked account and the unchanged start to the @-mention
						// caller, then closes.
						setResult(
								RESULT_OK,
								new Intent().putExtra("userName", userName)
										.putExtra("start", start));
						finish();
					} else if (groupOwnerTransferFlag) {
						showGroupOwnerTransferAlertDialog();
					} else {
						Toast.makeText(SingleSelectContactActivity.this,
								"操作失败，请重试...", Toast.LENGTH_SHORT).show();
						finish();
					}

				}
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matches if the trimmed text occurs, ignoring case, in the nick or in the e-mail
				// part before its last '@'. For example, "ab" matches the nick "Abby". Each search
				// starts from the full list, so a shortened term finds what it matches again.
				if (s.length() > 0) {
					List<User> foundUser = new ArrayList<User>();
					search_clear.setVisibility(View.VISIBLE);
					getAllContact();
					// 根据用户名查找
					String searchStr = et_search.getText().toString().trim();
					for (User user : contactList) {
						if (user.getNick().toUpperCase()
								.contains(searchStr.toUpperCase())) {
							foundUser.add(user);
						} else if (user.getEmail() != null && user.getEmail().lastIndexOf("@") >= 0 && user
								.getEmail()
								.substring(0,
										user.getEmail().lastIndexOf("@"))
								.toUpperCase()
								.contains(searchStr.toUpperCase())) {
							foundUser.add(user);
						}
					}
					// Replacing the contents in place also changes what the main adapter shows.
					// The empty branch below reloads the full list before restoring that adapter.
					contactList.clear();
					contactList.addAll(foundUser);
					searchAdapter = new ContactAdapter(
							SingleSelectContactActivity.this,
							R.layout.mc_item_contact_list, contactList,
							showHeader, searchStr);
					listView.setAdapter(searchAdapter);
				} else {
					getAllContact();
					search_clear.setVisibility(View.INVISIBLE);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 搜索框中的x点击事件,清空文本框,listview显示通讯录数据
		search_clear.setOnClickListener(new SingleSelectContactActivity$3(this));

		// 跳转群聊/@所有人
		rl_layout.setOnClickListener(new SingleSelectContactActivity$4(this));

		// 取消按钮点击事件
		tv_cancel.setOnClickListener(new SingleSelectContactActivity$5(this));

	}

	/**
	 * 创建发送消息
	 */
	private void createForwardMessge(Contact contact) {
		// The conversation is looked up by the contact's account and kept in the conversation
		// field.
		conversation = MC_IM.getInstance().getChatManager()
				.getConversation(contact.getUsername());
		// The incoming message object itself is reused: a new id and the current time turn it into
		// an outgoing message from the current user to this contact, left in CREATE status.
		forwardMsg.setMsgId(MsgUtils.getUniqueMessageId());
		forwardMsg.setMsgTime(System.currentTimeMillis());
		forwardMsg.setDirection(MsgDirection.SEND);
		forwardMsg.setFrom(MC_IM.getInstance().getSessionManager()
				.getCurrentUser());
		forwardMsg.setTo(contact.getUsername());
		forwardMsg.setChatType(ChatType.SINGLE);
		forwardMsg.setMsgKind(MsgKind.SINGLECHAT);
		forwardMsg.setStatus(MsgStatus.CREATE);

		// The message is only stored in the conversation here; this method makes no send call.
		// ChatActivity is then opened on that contact with CLEAR_TOP.
		conversation.addMessage(forwardMsg);

		// 跳转到ChatActivity
		Intent intent = new Intent(SingleSelectContactActivity.this,
				ChatActivity.class);
		intent.putExtra("username", contact.getUsername());
		intent.putExtra("nick", contact.getNick());
		intent.putExtra("avatar", contact.getAvatar());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/**
	 * 
	 * 名称: createShareMessage
	 * 
	 * 描述: 页面内分享
	 * 
	 * 参数: @param toUser
	 * 
	 * @return void
	 */
	private void createShareMessage(String toUser) {
		// createSendMessage supplies the id, which is kept in shareMsgId; the body wraps shareData
		// as given.
		MCMessage msg = MCMessage.createSendMessage(MsgType.SHARE);
		msg.setChatType(ChatType.SINGLE);
		msg.setMsgKind(MsgKind.SINGLECHAT);
		msg.setBody(new ShareMessageBody(shareData));
		msg.setTo(toUser);
		shareMsgId = msg.getMsgId();
		// 给服务端发消息
		MC_IM.getInstance().getChatManager()
				.sendMessage(msg, new MCCallBack() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onProgress(int progress, String message) {

					}

					@Override
					public void onError(int code, String message) {

					}
				});

	}

	/**
	 * 
	 * 名称: getAllContact
	 * 
	 * 描述: 1.获取好友列表
	 * 2.群组验证获取群成员
	 * 
	 * 参数:
	 * 
	 * @return void
	 */
	private void getAllContact() {
		// Clearing first makes each call a full reload. With no mode flag set, the list ends
		// empty.
		contactList.clear();

		if (shareFlag || forwardFlag) {
			// 获取好友列表
			List<User> users = MC_IM.getInstance().getUserManager()
					.getRealFriends();
			contactList.addAll(users);
		} else if (aitterFlag || groupOwnerTransferFlag) {
			// @-mention reads aitterGroupName and ownership transfer reads ownerTransGroupName.
			// onCreate's else-if chain sets at most one of these flags.
			Group group = null;
			if (aitterFlag) {
				group = MC_IM.getInstance().getGroupManager()
						.getGroup(aitterGroupName);
			} else {
				group = MC_IM.getInstance().getGroupManager()
						.getGroup(ownerTransGroupName);
			}
			if (group != null) {
				List<String> groupMembers = group.getMembersname();
				// 过滤当前账号
				for (String userName : groupMembers) {
					// The current account is skipped, so it can neither be mentioned nor be handed
					// ownership.
					if (!userName.equals(MC_IM.getInstance()
							.getSessionManager().getUserName())) {
						User tempUser = MC_IM.getInstance().getUserManager()
								.getUser(userName);
						// A member not cached yet stands in by name, as in Group.getMembers.
						if (tempUser == null) {
							tempUser = new User(userName);
							tempUser.setNick(userName);
							tempUser.setDeptname("");
						}
						contactList.add(tempUser);
					}
				}
			} else {
				// An unknown group leaves the list empty; only a log line records it.
				Log.e(TAG, ">>>>>> 群不存在");
			}
		}

		// 排序
		Collections.sort(contactList, new PinyinComparator() {
		});
	}

	/**
	 * 
	 * 名称: handleGroupOwnerTransfer
	 * 
	 * 描述: 群主权转让
	 * 
	 * 参数: @param transerObj：被转让人
	 * 
	 * @return void
	 */
	private void handleGroupOwnerTransfer(User transerObj) {
		// 显示进度框
		progressDialog.setMessage("正在转让");
		// Touching outside does not close this dialog, as set in onCreate. Only onSuccess, onError
		// or a "cancel" intent in onNewIntent dismisses it.
		progressDialog.show();
		String objUserName = MC_IM.getInstance().getSessionManager()
				.getUserName();
		MC_IM.getInstance()
				.getGroupManager()
				.groupOwnerTransfer(ownerTransGroupName, objUserName,
						transerObj.getUsername(), new MCCallBack() {

							@Override
							public void onSuccess() {
								progressDialog.dismiss();
								Toast.makeText(SingleSelectContactActivity.instance,
										"群管理权转让成功", Toast.LENGTH_SHORT).show();
								// Other screens are reached through their static instance fields,
								// and only while they are alive. The chat is refreshed and the
								// group settings screen closed, then this picker closes.
								if (ChatActivity.instance != null) {
									ChatActivity.instance.refresh();
								}
								if (GroupSettingActivity.instance != null) {
									GroupSettingActivity.instance.finish();
								}
								finish();
							}

							@Override
							public void onProgress(int progress, String message) {

							}

							@Override
							public void onError(int code, String message) {
								// On failure the server's message is shown, and the picker stays
								// open for another choice.
								progressDialog.dismiss();
								Toast.makeText(SingleSelectContactActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}
						});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// After setIntent, getIntent returns the new intent, but the mode fields read in onCreate
		// keep their values. Only the "cancel" extra acts here, dismissing a showing progress
		// dialog.
		setIntent(intent);
		if (intent.getBooleanExtra("cancel", false)) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		Log.i(TAG, ">>>>>> onNewIntent");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps a newer instance registered if it was created before this one is
		// destroyed.
		if (instance == this)
			instance = null;
	}

	/**
	 * 弹出顶替群主身份对话框
	 */
	private void showGroupOwnerTransferAlertDialog() {
		// Reads the user field set by the last row tap. The confirm handler passes that same field
		// to handleGroupOwnerTransfer.
		final String nick = user.getNick();// 姓名
		final String deptname = user.getDeptname();// 部门
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setMessage("是否确认选择" + deptname + "---" + nick
				+ "为新群主，您将自动放弃群主身份");

		dialog.setCancelOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {

			@Override
			public void onDialogClick(CustomAlertDialog clickedDialog) {
				dialog.cancel();
			}
		});

		dialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {

			@Override
			public void onDialogClick(CustomAlertDialog clickedDialog) {
				// 处理群主转让业务
				handleGroupOwnerTransfer(user);
				// The transfer call only starts the request and shows progress, so the dialog is
				// cancelled right after it without waiting for the result.
				dialog.cancel();
			}
		});
		dialog.show();
	}
}
