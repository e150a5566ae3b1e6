/*
 * Keeps the signed-in user's contact state and connects the server, the local database and contact
 * listeners. An in-memory map keyed by username caches User objects, including the current user
 * and pseudo entries such as "item_new_friends". Next to it sit a lazily loaded map of pinned
 * users and a blacklist, while DBManager holds the stored copy, and many mutators write to both.
 * Server requests go through HttpClientManager or HttpFileManager, and their callbacks check a
 * ReturnCode, where "0000" means success, before touching the cache, database, session user or
 * caller callbacks. Incoming invite and agree events save InviteMessage rows, fetch the other
 * user's profile, refresh the new-friends unread count and then notify the registered
 * ContactListener.
 */
package com.melvitix.mc.im.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.ContactCallBack;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.callback.HttpUploadFileCallback;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.InviteMsgStatus;
import com.melvitix.mc.im.datamodel.Contact;
import com.melvitix.mc.im.datamodel.TopUser;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.listener.ContactListener;
import com.melvitix.mc.im.local.LocalUserInfo;
import com.melvitix.mc.im.message.InviteMessage;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * One shared instance comes from getInstance, so every caller works on the same caches and
 * listener, and state set by one caller is seen by all.
 */
public class UserManager {

	private static final String TAG = LogUtils.makeLogTag(UserManager.class);
	private static UserManager instance = null;
	/**
	 * Maps username to User and starts as a Hashtable, which rejects null keys and values.
	 * loadContactsInternal, deletedContact and deletedLocalContact swap in whatever map
	 * DBManager.queryAllUsers returns, so a reference taken earlier through getAllUser stops
	 * seeing later changes.
	 */
	private Map<String, User> allUsers = new Hashtable<String, User>(); // 存储对方用户
	/**
	 * Stays null until getTopUsers first loads it from the database; reset sets it back to null so
	 * the next read loads it again.
	 */
	private Map<String, TopUser> topUsers; // 记录置顶用户
	/**
	 * Holds blacklisted usernames; it is filled from the database on first read while empty, or
	 * cleared and refilled by saveBlackList.
	 */
	private List<String> blackList = new ArrayList<String>();

	/**
	 * Taken from MC_IM when the singleton is constructed; init may replace it, but only before
	 * contacts have been loaded.
	 */
	private Context context = MC_IM.getInstance().getContext();

	/**
	 * Creates the instance on the first call and hands back that same object on every later call.
	 */
	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/**
	 * Becomes true once loadContactsInternal runs; init is the only reader, and reset leaves it
	 * unchanged.
	 */
	private boolean allUserLoaded = false;

	public void loadAllContacts() {
		loadContactsInternal(null);
	}

	private void loadContactsInternal(MCCallBack callBack) {
		// The flag is set before the database query, so from here on init no longer replaces the
		// context.
		allUserLoaded = true;
		// 读取所有联系人
		allUsers = DBManager.getInstance().queryAllUsers();

		// The current user goes into the freshly loaded map as a non-friend, so getUser resolves
		// the own username while getRealFriends, which requires isFriend, leaves it out.
		User currentUser = SessionManager.getInstance().getCurrentUser();
		if (currentUser != null) {
			currentUser.setFriend(false);
			allUsers.put(currentUser.getUsername(), currentUser);
		}else{
			Log.e(TAG, ">>>>>>  currentUser == null，session为空");
		}

		if (allUsers != null && allUsers.size() <= 0) {
		}

	}

	/**
	 * 接收联系人（服务端回调接口使用）
	 *  @param msg
	 *            好友申请消息
	 * @param callBack
	 *            回调
	 */
	public void acceptContactApply(final InviteMessage msg,
			final MCCallBack callBack) {
		User currentUser = SessionManager.getInstance().getCurrentUser();
		final String username = currentUser.getUsername();

		// FriendName is the inviter taken from the message; UserName is the signed-in user read
		// from the session.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FriendName", msg.getFrom());
		params.put("UserName", username);

		String url = MCConfig.getInstance().getUrl(5);
		new HttpClientManager(context, url, params)
				.submit(new HttpDataCallBack() {
					@Override
					public void onDataCallBack(JSONObject resp) {
						try {
							String ReturnCode = resp.getString("ReturnCode");
							// On success the inviter becomes a friend: a cached entry is flipped
							// in memory and in the database, otherwise the full profile is fetched
							// and stored with the friend flag set to true.
							if ("0000".equals(ReturnCode)) {
								User user = allUsers.get(msg.getFrom());
								if (user != null) {
									user.setFriend(true);
									DBManager.getInstance().updateContactStatus(
											msg.getFrom(), true);
								} else {
									addContactFromSrvBackgroundThread(
											msg.getFrom(), true);
								}
								// The invite is marked AGREED and written back only on success,
								// after the contact step.
								msg.setStatus(InviteMsgStatus.AGREED);
								updateInviteMessage(msg);
								
								if (callBack != null)
									callBack.onSuccess();
							} else {
								if (callBack != null) {
									// Any other code is passed on as an integer; a non-numeric
									// code throws NumberFormatException, which the catch below
									// turns into the generic error.
									callBack.onError(
											Integer.parseInt(ReturnCode), "");
								}
							}
						} catch (Exception e) {
							if (callBack != null) {
								// hashCode() here belongs to the anonymous callback object, not to
								// the server reply, so this error number is an identity hash that
								// changes per call.
								callBack.onError(hashCode(), "系统未知错误");
							}
							e.printStackTrace();
						}
					}
				});
	}

	public void addContact(final String username, String reason,
						   final MCCallBack callBack) {

		Map<String, Object> params = new HashMap<String, Object>();
		// The sender is ChatManager's current user; FriendName is the target.
		params.put("UserName", ChatManager.getInstance().getCurrentUser());
		params.put("FriendName", username);
		params.put("Reason", reason);
		final String url = MCConfig.getInstance().getUrl(4);
		new HttpClientManager(context, url, params).submit(new HttpDataCallBack() {
			@Override
			public void onDataCallBack(JSONObject resp) {
				String returncode = resp.getString("ReturnCode");

				// Request delivered: the returned profile replaces the cache entry but keeps the
				// friend flag the cached user already had, or false when none was cached, and
				// stored invites from that user are deleted.
				if ("0000".equals(returncode)) {//添加申请发送成功

					JSONObject user = resp.getJSONObject("User");
					if (user != null) {
						User bean = null;
						User temp = getUser(username);
						boolean isFriend = false;
						if (temp != null) {
							isFriend = temp.isFriend();
						}
						bean = json2User(user, isFriend);
						addUser(bean); // 加入好友

						DBManager.getInstance().deleteInviteMessage(username);// 清除请求消息

						if (callBack != null)
							callBack.onSuccess();
					}
				} else if ("1020".equals(returncode)
						|| "1007"
						.equals(returncode)) {
					// 1020 (added at once) and 1007 (already friends) both leave the two users as
					// friends, so the profile is stored with isFriend true and a local command
					// message is written to the single chat before the caller hears back.
					JSONObject user = resp.getJSONObject("User");
					if (user != null) {
						User bean = null;
						bean = json2User(user, true);
						addUser(bean); // 加入好友

						// 生成加好友成功的公共消息
						String me = SessionManager.getInstance().getUserName();
						// For a user whose nick is Tom this builds 你与"Tom"成为好友; the quote marks
						// come from the char literals.
						String msgAction = "你与" + '"' + bean.getNick() + '"'
								+ "成为好友";
						ChatManager.getInstance().saveLocalChatCmd(username,
								me, ChatType.SINGLE, msgAction);
						Notifier.getInstance().notifyCmdMsg();
						// Both codes reach the caller through onError even though the contact was
						// saved, so callers must read the code instead of treating onError as
						// failure.
						if (callBack != null) {
							if ("1007"
									.equals(returncode)) {
								callBack.onError(
										1007, "你们已经是好友了");
							} else if ("1020"
									.equals(returncode)) {
								callBack.onError(1020,
										"好友添加成功");
							}
						}
					}
				} else if ("1018"
						.equals(returncode)) {
					// 1018, 1000 and 1200 map to fixed messages; any other code falls through to
					// the identity-hash error used elsewhere in this class.
					if (callBack != null) {
						callBack.onError(
								1018, "输入内容含有非法字符");
					}
				} else if ("1000".equals(returncode)) {
					if (callBack != null)
						callBack.onError(1000, "系统异常");
					
				} else if ("1200".equals(returncode)) {
					if (callBack != null)
						callBack.onError(1200, "系统异常");
				} else {
					if (callBack != null)
						callBack.onError(hashCode(), "请求发送失败");
				}
			}
		});

	}

	/**
	 * Hands back the live map itself, so changes made by the caller alter the cache directly.
	 */
	public Map<String, User> getAllUser() {
		return allUsers;
	}

	/**
	 * Replaces the cache reference as a whole; the database is not touched.
	 */
	public void setAllUser(Map<String, User> allUsers) {
		this.allUsers = allUsers;
	}

	/**
	 * 获取所有联系人
	 * 
	 * @return
	 */
	public List<User> getAllUsers() {
		// Snapshot of the values at call time, wrapped read-only; the list does not follow later
		// cache changes, but the User objects inside are the cached ones.
		List<User> users = new ArrayList<User>(allUsers.values());
		return Collections.unmodifiableList(users);
	}

	/**
	 *
	 * Query all blacklist of the current user
	 *
	 * @return
	 */
	public List<String> getBlackListUsernames() {
		// While the list is empty every call reads the database again; once filled, the live field
		// itself is handed back, so callers can change it.
		if (blackList.size() == 0) {
			List<String> list = DBManager.getInstance().getBlackList();
			if (list.size() != 0) {
				blackList.addAll(list);
			}
		}
		return blackList;
	}

	/**
	 *
	 * Get blacklist from server
	 *
	 */
	public void getBlackListFromSrv() {
		// This reply is read through an integer code field where 1 means success and a black_list
		// array, not through the ReturnCode string the other endpoints use.
		String url = MCConfig.getInstance().getUrl(22);
		new HttpClientManager(context, url, null)
				.submit(new HttpDataCallBack() {
					@Override
					public void onDataCallBack(JSONObject resp) {
						int code = resp.getInteger("code");
						if (code == 1) {
							JSONArray blacklist = resp
									.getJSONArray("black_list");
							saveBlackList(blacklist);
						}
					}
				});
	}

	/**
	 *
	 * Save blacklist to DB
	 *
	 * @param blacklist
	 */
	public void saveBlackList(JSONArray blacklist) {
		// A null array leaves the in-memory list as it was, yet the database is still rewritten
		// with it below. Each element's UserName is kept, so [{UserName:a},{UserName:b}] becomes
		// [a, b].
		if (blacklist != null) {
			blackList.clear();
			for (int i = 0; i < blacklist.size(); i++) {
				JSONObject blacklistObj = blacklist.getJSONObject(i);
				blackList.add(blacklistObj.getString("UserName"));
			}
		}
		DBManager.getInstance().updateBlackList(blackList);
	}

	/**
	 *
	 * Get contactlist from server
	 *
	 * @return
	 */
	public List<String> getContactsFromSrv() {
		List<String> data = new ArrayList<String>();
		String url = MCConfig.getInstance().getUrl(23);
		new HttpClientManager(context, url, null)
				.submit(new HttpDataCallBack() {
					@Override
					public void onDataCallBack(JSONObject resp) {
					}
				});
		return data;
	}

	/**
	 * 保存服务端同步的好友列表：each listed user is stored and cached with its own friend flag; a
	 * stored user missing from the list is no longer a friend.
	 */
	public void saveContactList(List<User> users) {
		// The database receives the whole list before the cache is touched.
		DBManager.getInstance().saveContactList(users);
		List<String> names = new ArrayList<String>();
		for (User user : users) {
			names.add(user.getUsername());
			allUsers.put(user.getUsername(), user);
		}
		// The loop walks a copy of the values instead of the live map. With cache {a, b, c} and
		// list [a, c], b ends up with isFriend false but stays cached.
		for (User user : new ArrayList<User>(allUsers.values())) {
			if (!names.contains(user.getUsername())) {
				user.setFriend(false);
			}
		}
	}

	/**
	 * 通过用户名拿user对象
	 * 
	 * @param username
	 * @return
	 */
	public User getUser(String username) {
		// Returns null when the username is not cached; there is no database fallback here.
		return allUsers.get(username);
	}

	/**
	 * 新加好友
	 * 
	 * @param user
	 */
	public void addUser(User user) {
		// Writes to the database first, then to the cache; a cached user with the same username is
		// replaced.
		DBManager.getInstance().saveContact(user);
		allUsers.put(user.getUsername(), user);
	}

	/**
	 * 更新好友用户信息
	 * 
	 * @param user
	 */
	public void updateContact(User user) {
		// Writes to the cache first, then to the database, the reverse of addUser.
		allUsers.put(user.getUsername(), user);
		DBManager.getInstance().updateContact(user);
	}

	// ---------------------黑名单的操作（需要修改）----------------------
	public void addUserToBlackList(String username, boolean is) {
	}

	public void deleteUserFromBlackList(String username) {
	}

	// ------------------黑名单内容结束（需要修改）--------------------

	void init(Context context) {
		// After loadContactsInternal has run, the passed context is ignored and the one taken at
		// construction stays.
		if (!allUserLoaded) {
			Log.d(TAG, ">>>>> init contact manager");
			this.context = context;
		}
	}

	// 清理内存
	public void reset() {
		// Only the in-memory caches are cleared; the database is untouched. topUsers is dropped,
		// so getTopUsers loads the next session's pins again; allUserLoaded keeps its value.
		allUsers.clear();
		topUsers = null;
		blackList.clear();
	}

	/* 接收好友服务器端回调后执行更新动作 */
	public void deletedContact(String username, String reason) {
		// delete from local db
		DBManager.getInstance().deleteContact(username);
		Log.d(TAG, ">>>>>> username : " + username + "has bean delete!");
		// The delete is followed by a full reload, so the removed user drops out of memory, and
		// any map handed out earlier by getAllUser no longer matches the cache.
		allUsers = DBManager.getInstance().queryAllUsers(); // 目前的写法暂时就不用动态更新，所以每次在删除或者新加好友时都必须要更新
		// The second argument is false, the same value every delete path in this class passes.
		ConversationManager.getInstance().deleteConversation(username, false);

		// The listener receives a one-item list and the reason exactly as passed in.
		if (getInstance().getContactListener() != null) {
			List<String> userQueue = new ArrayList<String>();
			userQueue.add(username);
			getInstance().getContactListener().onContactDeleted(userQueue,
					reason);
		}
		// 取消标签的好友
		TagManager.getInstance().synchronizeTagUser(username);
	}

	/* 本地删除好友 不回调 */
	public void deletedLocalContact(String username) {
		// delete from local db
		DBManager.getInstance().deleteContact(username);
		Log.d(TAG, ">>>>>> username : " + username + "has bean delete!");
		// Same local cleanup as deletedContact, but no listener is called.
		allUsers = DBManager.getInstance().queryAllUsers(); // 目前的写法暂时就不用动态更新，所以每次在删除或者新加好友时都必须要更新
		ConversationManager.getInstance().deleteConversation(username, false);

		// 取消标签的好友
		TagManager.getInstance().synchronizeTagUser(username);
	}

	public void onContactInvitedBackground(String username, String reason) {

		// 首先判断是否发送过好友请求，发送过则删除
		List<InviteMessage> inviteMessages = MC_IM.getInstance()
				.getUserManager().getInviteMessageList();
		// Only person-to-person invites from this user are removed; group invites, which carry a
		// group name, are kept. deleteInviteMessage is called with the sender, so a second match
		// repeats the same delete.
		for (InviteMessage msg : inviteMessages) {
			// 非群组邀请时才删除
			if (msg.getGroupname() == null && msg.getFrom().equals(username)) {
				MC_IM.getInstance().getUserManager()
						.deleteInviteMessage(username);
			}
		}

		// The new invite is saved with status BEINVITEED, the reason as given and the current time
		// in milliseconds.
		InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		msg.setReason(reason);
		msg.setStatus(InviteMsgStatus.BEINVITEED);
		Log.d(TAG, username + "请求加你为好友,reason: " + reason);
		// 保存邀请信息
		saveInviteMessage(msg);

		// Fetches and stores the inviter's profile with isFriend false, so a User entry exists for
		// them before they are accepted.
		addContactFromSrvBackground(username, false);

		// 更新“新的朋友”的未读数（显示通讯录角标）
		User user = allUsers.get("item_new_friends");
		// The count is read from the database after the invite has been saved and is written onto
		// the "item_new_friends" pseudo entry only if that entry is cached.
		int unSize = getUnReadContact();
		if (user != null) {
			user.setUnreadMsgCount(unSize);
			allUsers.put("item_new_friends", user);
		}

		// The listener is notified last, after storage, profile fetch and badge update.
		if (getInstance().getContactListener() != null) {
			getInstance().getContactListener().onContactInvited(username,
					reason);
		}

	}

	public void onContactAgreedBackground(String username) {
		// Any stored invite from this user, whatever its status or group, ends processing here, so
		// no agree message is saved and the listener is not called.
		List<InviteMessage> msgs = MC_IM.getInstance().getUserManager()
				.getInviteMessageList();
		for (InviteMessage inviteMessage : msgs) {
			if (inviteMessage.getFrom().equals(username)) {
				return;
			}
		}
		// 从本地读取并验证上一次的联系人关系
		User user = allUsers.get(username);
		// Known user: the friend flag is flipped in memory and in the database.
		if (user != null) {
			allUsers.get(username).setFriend(true);
			DBManager.getInstance().updateContactStatus(username, true);
		} else {
			// The lookup runs synchronously and caches the user, whose nick and avatar go into
			// the reason below.
			addContactFromSrvBackground(username, true);
			user = allUsers.get(username);
		}
		InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		// The reason is packed as nick|avatar|time|已经同意请求; when the user is not cached the
		// username stands in for the nick and the avatar is empty, e.g. u1||<millis>|已经同意请求.
		msg.setReason((user != null ? user.getNick() : username) + "|"
				+ (user != null ? user.getAvatar() : "") + "|"
				+ System.currentTimeMillis() + "|已经同意请求");
		msg.setStatus(InviteMsgStatus.BEAGREED);// 状态应该是对方同意请求
		saveInviteMessage(msg);
		// 更新“新的朋友”的未读数（显示通讯录角标）
		user = allUsers.get("item_new_friends");
		int unSize = getUnReadContact();

		// Unlike the invite path, the pseudo entry is not put back into the map; the cached object
		// is changed in place.
		if (user != null) {
			user.setUnreadMsgCount(unSize);
		}

		if (getInstance().getContactListener() != null) {
			getInstance().getContactListener().onContactAgreed(username);
		}

	}

	/**
	 * 保存邀请消息
	 * 
	 * @param message
	 */
	public void saveInviteMessage(InviteMessage message) {
		DBManager.getInstance().saveInviteMessage(message);
	}

	/**
	 * 获取所有邀请消息
	 * 
	 * @return
	 */
	public List<InviteMessage> getInviteMessageList() {
		// Reads the database on each call; this class keeps no copy of the list.
		return DBManager.getInstance().getInviteMessagesList();
	}

	/**
	 * 更新邀请消息
	 * 
	 * @param msg
	 */
	public void updateInviteMessage(InviteMessage msg) {
		DBManager.getInstance().updateInviteMessage(msg);
	}

	/**
	 * 删除邀请信息
	 * 
	 * @param from
	 *            发送邀请消息用户名
	 */
	public void deleteInviteMessage(String from) {
		DBManager.getInstance().deleteInviteMessage(from);
	}

	/**
	 * 删除邀请信息
	 * 
	 * @param id
	 */
	public void deleteInviteMessageById(long id, MCCallBack callback) {
		DBManager.getInstance().deleteInviteMessageById(id, callback);
	}

	/**
	 * 同时删除联系人信息、会话列表信息、置顶好友信息、邀请信息。
	 * 
	 * @param username
	 */
	public void deleteUserBackground(String username) {
		// Local-only removal in this order: stored contact, conversation, pin, invites, then the
		// cache entry; no server request and no listener call.
		DBManager.getInstance().deleteContact(username);
		ConversationManager.getInstance().deleteConversation(username, false);
		deleteTopUser(username);
		deleteInviteMessage(username);
		allUsers.remove(username);
	}

	/**
	 * userlist转化为string
	 * 
	 * @param userlist
	 * @return
	 */
	public String userList2String(List<User> userlist) {
		StringBuilder sb = new StringBuilder();
		for (User user : userlist) {
			// The signed-in user is skipped, so a member list that includes them names only the
			// others.
			if (user.getUsername().equals(
					SessionManager.getInstance().getUserName())) {
				continue;
			}
			sb.append(user.getNick() + "、");
		}
		// Every kept nick ends with 、, so cutting one character turns users Tom and Amy into
		// Tom、Amy; an empty or self-only list gives "".
		if (sb.toString().endsWith("、")) {
			return sb.toString().substring(0, sb.toString().length() - 1);
		} else {
			return "";
		}
	}

	public String userNameList2String(List<String> userNameList) {
		StringBuilder sb = new StringBuilder();
		for (String userName : userNameList) {
			// Names that are not cached are skipped; for [a, x] with only a cached, the result is
			// a's nick alone.
			User user = getUser(userName);
			if (user != null) {
				sb.append(user.getNick() + "、");
			}
		}
		if (sb.toString().endsWith("、")) {
			return sb.toString().substring(0, sb.toString().length() - 1);
		} else {
			return "";
		}
	}

	public int getUnReadContact() {
		return DBManager.getInstance().queryUnReadContact();
	}

	// 修改昵称
	public boolean updateUserNick(final String userName, String nikeName,
			final ContactCallBack callBack) {
		// A null or empty nick returns false before any request; a nick of spaces passes this
		// check.
		if (nikeName == null || "".equals(nikeName)) {
			Log.e("chat", "nick name is null");
			return false;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Nick", nikeName);
		params.put("UserName", userName);
		final String su = nikeName;
		String url = MCConfig.getInstance().getUrl(11);
		new HttpClientManager(context, url, params)
				.submit(new HttpDataCallBack() {
					@Override
					public void onDataCallBack(JSONObject resp) {
						try {
							// The session user and stored profile take the new value only on
							// "0000"; other codes show a toast and go to onError.
							if ("0000".equals(resp.getString("ReturnCode"))) {
								SessionManager.getInstance().getCurrentUser()
										.setNick(su);
								LocalUserInfo.getInstance(context).setUserInfo(
										"nick", su);
								if (callBack != null)
									callBack.onSuccess();
							} else {
								Toast.makeText(context, "服务器繁忙请重试...",
										Toast.LENGTH_SHORT).show();
								if (callBack != null)
									callBack.onError();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		// true only means the request was submitted; the server result arrives through callBack.
		return true;
	}

	// 修改签名
	public boolean updateUserSign(String userName, String sign,
			final ContactCallBack callBack) {
		// The sign is not checked, so any value, including null or empty, is sent and stored on
		// success.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Sign", sign);
		params.put("UserName", userName);
		final String su = sign;
		String url = MCConfig.getInstance().getUrl(12);
		new HttpClientManager(context, url, params)
				.submit(new HttpDataCallBack() {
					@Override
					public void onDataCallBack(JSONObject resp) {
						try {
							// Same flow as the nick update: "0000" sets the sign on the session
							// user and under the stored key "sign".
							if ("0000".equals(resp.getString("ReturnCode"))) {
								SessionManager.getInstance().getCurrentUser()
										.setSign(su);
								LocalUserInfo.getInstance(context).setUserInfo(
										"sign", su);
								if (callBack != null)
									callBack.onSuccess();
							} else {
								Toast.makeText(context, "服务器繁忙请重试...",
										Toast.LENGTH_SHORT).show();
								if (callBack != null)
									callBack.onError();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		return true;
	}

	public void updateAvatar(final String fileName, String userName,
			final ContactCallBack callBack) {
		// Non-"0000" codes and parse errors only show a toast; callBack is called on success
		// alone.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserName", userName);
		params.put("FileName", fileName);
		String url = MCConfig.getInstance().getUrl(10);
		new HttpClientManager(context, url, params)
				.submit(new HttpDataCallBack() {
					@Override
					@SuppressLint("ShowToast")
					public void onDataCallBack(JSONObject resp) {
						try {
							String returnCode = resp.getString("ReturnCode");
							if ("0000".equals(returnCode)) {
								SessionManager.getInstance().getCurrentUser()
										.setAvatar(fileName);
								LocalUserInfo.getInstance(context).setUserInfo(
										"avatar", fileName);
								if (callBack != null)
									callBack.onSuccess();
							} else {
								Toast.makeText(context, "服务器繁忙请重试...",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "数据解析错误...",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

	public void uploadUserAvatar(String name, final boolean end,
								 final ContactCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The file must already exist under /sdcard/mc/ with this name; the full path goes under
		// key file and the bare name under FileName.
		File file = new File("/sdcard/mc/" + name);
		if (file.exists()) {
			params.put("file", "/sdcard/mc/" + name);
			params.put("FileName", name);
		} else {
			// A missing file sends nothing: callers get onSuccess only when end is true, and no
			// call at all otherwise.
			if (callBack != null && end) {
				callBack.onSuccess();
			}
			return;
		}
		String url = MCConfig.getInstance().getUrl(70);

		new HttpFileManager(context, url, params)
				.uploadFile(new HttpUploadFileCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							String returnCode = response
									.getString("ReturnCode");
							// "9994" gets a format-specific toast; other codes, parse errors and
							// transport errors show a toast without calling callBack.
							if ("0000"
									.equals(returnCode)) {
								if (callBack != null) {
									callBack.onSuccess();
								}
							} else if ("9994".equals(returnCode)) {
								Toast.makeText(context, "文件格式错误,头像上传失败",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "头像上传失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "数据解析错误...",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(context, "头像上传失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void registerUser(Map params,
			final ContactCallBack callBack) {
		// params is passed to the client as given; only "0000" calls onSuccess, and other codes
		// show a toast.
		String url = MCConfig.getInstance().getUrl(0);
		new HttpClientManager(context, url, params)
				.submit(new HttpDataCallBack() {
					@Override
					@SuppressLint("ShowToast")
					public void onDataCallBack(JSONObject resp) {
						try {
							String returnCode = resp.getString("ReturnCode");
							if ("0000"
									.equals(returnCode)) {
								if (callBack != null)
									callBack.onSuccess();
							} else {
								Toast.makeText(context, "服务器繁忙请重试...",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "数据解析错误...",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

	public Map<String, TopUser> getTopUsers() {
		// Loaded from the database once and then served from memory until reset; saveTopUser and
		// deleteTopUser write only to the database, so this map sees their changes on the next
		// load.
		if (topUsers != null) {
			return topUsers;
		} else {
			topUsers = DBManager.getInstance().getTopUserList();
			return topUsers;
		}
	}

	/**
	 * 新加置顶
	 *
	 * @param user
	 */
	public void saveTopUser(TopUser user) {
		DBManager.getInstance().saveTopUser(user);
	}

	/**
	 * 删除置顶
	 */
	public void deleteTopUser(String username) {
		DBManager.getInstance().deleteTopUser(username);
	}

	/**
	 * 获取真实好友（排除“新的朋友”和“群聊”条目）
	 *
	 * @return
	 */
	public List<User> getRealFriends() {
		List<User> users = new ArrayList<User>();

		MC_IM mcIm = MC_IM.getInstance();

		// Keeps only users flagged as friends and leaves out the two pseudo entries
		// "item_new_friends" and "item_groups"; order follows the map's iteration.
		for (User user : mcIm.getUserManager().getAllUser().values()) {
			if (user.isFriend()
					&& !user.getUsername().equals(
							"item_new_friends")
					&& !user.getUsername().equals("item_groups"))
				users.add(user);
		}
		return users;
	}

	/**
	 * 添加联系人监听
	 */
	private ContactListener contactListener = null;

	/**
	 * Holds at most one listener; setting a new one replaces the old, and null stops
	 * notifications.
	 */
	public ContactListener getContactListener() {
		return contactListener;
	}

	public void setContactListener(ContactListener contactListener) {
		this.contactListener = contactListener;
	}

	public List<String> getSearchUser(String username) {
		return DBManager.getInstance().querySearchUser(username);
	}

	/**
	 * A null or blank nick becomes 未知用户; "  " gives 未知用户, while " Tom" comes back untrimmed.
	 */
	public String getNick(Contact user) {
		String name = user.getNick();
		if (name == null || "".equals(name.trim())) {
			name = "未知用户";
		}
		return name;
	}

	public SpannableStringBuilder getNick(User user, String colorStr) {
		String name = user.getNick();
		SpannableStringBuilder nickNameBuilder = new SpannableStringBuilder();
		if (name == null || "".equals(name.trim())) {
			nickNameBuilder.append("未知用户");
		} else {
			// Color is applied only to a real nick; the 未知用户 fallback is never colored, and an
			// empty colorStr leaves the nick plain.
			if (colorStr != null && !"".equals(colorStr)) {
				nickNameBuilder.append(TextUtils.setTextColor(name, colorStr));
			} else {
				nickNameBuilder.append(name);
			}
		}
		return nickNameBuilder;
	}

	/**
	 * fastjson's getString returns null for a missing key, so absent fields stay null on the User;
	 * the friend flag comes only from the caller.
	 */
	public User json2User(JSONObject jsonObject, boolean isFriend) {
		String username = jsonObject.getString("UserName");
		String nick = jsonObject.getString("Nick");
		String avatar = jsonObject.getString("Avatar");
		String sex = jsonObject.getString("Sex");
		String region = jsonObject.getString("Region");
		String sign = jsonObject.getString("Sign");
		String tel = jsonObject.getString("Tel");
		String deptname = jsonObject.getString("DeptName");

		User bean = null;

		bean = new User(username);
		bean.setNick(nick);
		bean.setAvatar(avatar);
		bean.setRegion(region);
		bean.setSex(sex);
		bean.setSign(sign);
		bean.setTel(tel);
		bean.setDeptname(deptname);
		// The header is set after the other fields and before the friend flag.
		bean.setUserHearder(username, bean);
		bean.setFriend(isFriend);

		return bean;

	}

	/**
	 * Fetches a profile by QueryUserName with an empty DeviceId and no context; on "0000" it
	 * builds a User, including Job, and stores it through addUser with the given friend flag.
	 */
	public void addContactFromSrv(String username, final boolean isfriend) {
		Map<String, Object> paramsGet = new HashMap<String, Object>();
		paramsGet.put("QueryUserName", username);
		paramsGet.put("DeviceId", "");
		String url = MCConfig.getInstance().getUrl(2);
		new HttpClientManager(null, url, paramsGet)
				.submit(new HttpDataCallBack() {
					@Override
					public void onDataCallBack(JSONObject resp) {
						try {
							String ReturnCode = resp.getString("ReturnCode");
							if ("0000".equals(ReturnCode)) {
								String nUserName = resp.getString("UserName");
								String nNick = resp.getString("Nick");
								String nAvatar = resp.getString("Avatar");
								String nSex = resp.getString("Sex");
								String nRegion = resp.getString("Region");
								String nSign = resp.getString("Sign");
								String nTel = resp.getString("Tel");
								String nDeptname = resp.getString("DeptName");

								String nJob = resp.getString("Job");

								User user = new User(nUserName);
								user.setNick(nNick);
								user.setAvatar(nAvatar);
								user.setRegion(nRegion);
								user.setSex(nSex);
								user.setSign(nSign);
								user.setTel(nTel);
								user.setDeptname(nDeptname);
								user.setJob(nJob);
								user.setUserHearder(nUserName, user);
								user.setFriend(isfriend);
								// addUser writes both database and cache, replacing any cached
								// entry for the same username.
								addUser(user); // 加入好友
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// onContactAdded is called right after the request is handed to the client, outside the
		// response callback, so it does not depend on the lookup's ReturnCode.
		if (getInstance().getContactListener() != null) {
			List<String> usernameList = new ArrayList<String>();
			usernameList.add(username);
			getInstance().getContactListener().onContactAdded(usernameList);
		}
	}

	/**
	 * Same query as addContactFromSrv, but sent with submitDirect and also copying Email onto the
	 * User.
	 */
	public void addContactFromSrvBackground(String username,
			final boolean isfriend) {
		Map<String, Object> paramsGet = new HashMap<String, Object>();
		paramsGet.put("QueryUserName", username);
		paramsGet.put("DeviceId", "");
		String url = MCConfig.getInstance().getUrl(2);
		new HttpClientManager(null, url, paramsGet)
				.submitDirect(new HttpDataCallBack() {
					@Override
					public void onDataCallBack(JSONObject resp) {
						try {
							String ReturnCode = resp.getString("ReturnCode");
							if ("0000".equals(ReturnCode)) {
								String nUserName = resp.getString("UserName");
								String nNick = resp.getString("Nick");
								String nAvatar = resp.getString("Avatar");
								String nSex = resp.getString("Sex");
								String nRegion = resp.getString("Region");
								String nSign = resp.getString("Sign");
								String nTel = resp.getString("Tel");
								String nDeptname = resp.getString("DeptName");

								String nJob = resp.getString("Job");
								String nEmail = resp.getString("Email");

								User user = new User(nUserName);
								user.setNick(nNick);
								user.setAvatar(nAvatar);
								user.setRegion(nRegion);
								user.setSex(nSex);
								user.setSign(nSign);
								user.setTel(nTel);
								user.setDeptname(nDeptname);
								user.setJob(nJob);
								user.setEmail(nEmail);

								user.setUserHearder(nUserName, user);
								user.setFriend(isfriend);
								addUser(user); // 加入好友
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		if (getInstance().getContactListener() != null) {
			List<String> usernameList = new ArrayList<String>();
			usernameList.add(username);
			getInstance().getContactListener().onContactAdded(usernameList);
		}
	}

	/**
	 * Same request and mapping as addContactFromSrv, without Email; acceptContactApply uses it for
	 * an inviter who is not cached.
	 */
	public void addContactFromSrvBackgroundThread(String username,
			final boolean isfriend) {
		Map<String, Object> paramsGet = new HashMap<String, Object>();
		paramsGet.put("QueryUserName", username);
		paramsGet.put("DeviceId", "");
		String url = MCConfig.getInstance().getUrl(2);
		new HttpClientManager(null, url, paramsGet)
				.submit(new HttpDataCallBack() {
					@Override
					public void onDataCallBack(JSONObject resp) {
						try {
							String ReturnCode = resp.getString("ReturnCode");
							if ("0000".equals(ReturnCode)) {
								String nUserName = resp.getString("UserName");
								String nNick = resp.getString("Nick");
								String nAvatar = resp.getString("Avatar");
								String nSex = resp.getString("Sex");
								String nRegion = resp.getString("Region");
								String nSign = resp.getString("Sign");
								String nTel = resp.getString("Tel");
								String nDeptname = resp.getString("DeptName");

								String nJob = resp.getString("Job");

								User user = new User(nUserName);
								user.setNick(nNick);
								user.setAvatar(nAvatar);
								user.setRegion(nRegion);
								user.setSex(nSex);
								user.setSign(nSign);
								user.setTel(nTel);
								user.setDeptname(nDeptname);
								user.setJob(nJob);
								user.setUserHearder(nUserName, user);

								user.setFriend(isfriend);
								addUser(user); // 加入好友
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		if (getInstance().getContactListener() != null) {
			List<String> usernameList = new ArrayList<String>();
			usernameList.add(username);
			getInstance().getContactListener().onContactAdded(usernameList);
		}
	}

	public void removeContactByUsername(String username) {
		// Removes the entry from the cache only; the database row and any conversation stay.
		allUsers.remove(username);
		Log.d(TAG, ">>>>>> removed contact:" + username);
	}

	/**
	 * Server delete that also removes the local row: the cached User stays but is marked
	 * non-friend, and the cached pin, conversation and invites are dropped.
	 */
	public void deleteContact(String username, final MCCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserName", ChatManager.getInstance().getCurrentUser());
		params.put("FriendName", username);

		String url = MCConfig.getInstance().getUrl(3);
		new HttpClientManager(context, url, params)
				.submit(new HttpDataCallBack() {
					@Override
					public void onDataCallBack(JSONObject resp) {
						try {
							String ReturnCode = resp.getString("ReturnCode");

							// "0000" and "1019" run the same local cleanup, starting with tag
							// sync; 1019 then reports through onError, so callers must read the
							// code.
							if ("0000".equals(ReturnCode)) {
								TagManager.getInstance().synchronizeTagUser(
										username);// 服务端完成删除后要进行本地删除
								DBManager.getInstance().deleteContact(username);// 删除数据库中的此联系人
								Log.d(TAG, "username : " + username
										+ "has bean delete!");
								User user = allUsers.get(username);
								if (user != null)
									user.setFriend(false); // 更新此用户在allusers中的状态（这里记录本地数据）
								// getTopUsers loads the map first when it is null, so the remove
								// never runs on a null map.
								getTopUsers().remove(username); // 把置顶用户栏里面的相应用户也删除
								ConversationManager.getInstance()
										.deleteConversation(username, false); // 删除和此用户相关的会话
								DBManager.getInstance().deleteInviteMessage(
										username);// 删除和此用户相关的邀请信息

								if (callBack != null) {
									callBack.onSuccess();
								}
							} else if ("1019"
									.equals(ReturnCode)) {

								TagManager.getInstance().synchronizeTagUser(
										username);// 服务端完成删除后要进行本地删除
								DBManager.getInstance().deleteContact(username);// 删除数据库中的此联系人
								Log.d(TAG, "username : " + username
										+ "has bean delete!");
								User user = allUsers.get(username);
								if (user != null)
									user.setFriend(false); // 更新此用户在allusers中的状态（这里记录本地数据）
								getTopUsers().remove(username); // 把置顶用户栏里面的相应用户也删除
								ConversationManager.getInstance()
										.deleteConversation(username, false); // 删除和此用户相关的会话
								DBManager.getInstance().deleteInviteMessage(
										username);// 删除和此用户相关的邀请信息

								if (callBack != null) {
									callBack.onError(
											1019,
											"你们已经不是好友了");
								}

							} else if (callBack != null) {
								// Other codes put the raw ReturnCode into the message and use the
								// callback's identity hash as the number.
								callBack.onError(
										hashCode(),
										"访问服务器出错，错误码：" + ReturnCode);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (callBack != null) {
								callBack.onError(hashCode(), "系统未知错误");
							}
						}
					}

				});

	}

	/**
	 * Like deleteContact, but the database row is kept with its friend status set to false, and
	 * tag sync runs last instead of first.
	 */
	public void deleteContactV2(String username, final MCCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserName", ChatManager.getInstance().getCurrentUser());
		params.put("FriendName", username);

		String url = MCConfig.getInstance().getUrl(3);
		new HttpClientManager(context, url, params)
				.submit(new HttpDataCallBack() {
					@Override
					public void onDataCallBack(JSONObject resp) {
						try {
							String ReturnCode = resp.getString("ReturnCode");

							// Both "0000" and "1019" mark the user non-friend in database and
							// cache before the cached pin, conversation and invites are removed.
							if ("0000".equals(ReturnCode)) {
								DBManager.getInstance().updateContactStatus(
										username, false); // 更新此用户数据库的状态数据
								Log.d(TAG, "username : " + username
										+ "has bean delete!");
								User user = allUsers.get(username);
								if (user != null)
									user.setFriend(false); // 更新此用户在allusers中的状态（这里记录本地数据）
								getTopUsers().remove(username); // 把置顶用户栏里面的相应用户也删除
								ConversationManager.getInstance()
										.deleteConversation(username, false); // 删除和此用户相关的会话
								DBManager.getInstance().deleteInviteMessage(
										username);// 删除和此用户相关的邀请信息

								TagManager.getInstance().synchronizeTagUser(
										username);// 服务端完成删除后要进行本地删除
								if (callBack != null) {
									callBack.onSuccess();
								}
							} else if ("1019"
									.equals(ReturnCode)) {
								DBManager.getInstance().updateContactStatus(
										username, false); // 更新此用户数据库的状态数据
								Log.d(TAG, "username : " + username
										+ "has bean delete!");
								User user = allUsers.get(username);
								if (user != null)
									user.setFriend(false); // 更新此用户在allusers中的状态（这里记录本地数据）
								getTopUsers().remove(username); // 把置顶用户栏里面的相应用户也删除
								ConversationManager.getInstance()
										.deleteConversation(username, false); // 删除和此用户相关的会话
								DBManager.getInstance().deleteInviteMessage(
										username);// 删除和此用户相关的邀请信息

								TagManager.getInstance().synchronizeTagUser(
										username);// 服务端完成删除后要进行本地删除
								if (callBack != null) {
									callBack.onError(
											1019,
											"你们已经不是好友了");
								}

							} else if (callBack != null) {
								// Unknown codes and exceptions take the same identity-hash error
								// path as deleteContact.
								callBack.onError(
										hashCode(),
										"访问服务器出错，错误码：" + ReturnCode);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (callBack != null) {
								callBack.onError(hashCode(), "系统未知错误");
							}
						}
					}

				});

	}

}
