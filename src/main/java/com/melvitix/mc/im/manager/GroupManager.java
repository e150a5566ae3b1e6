/*
 * Keeps the user's chat groups in an in-memory map keyed by group name, mirrors them in the local
 * database through DBManager, and keeps both in step with the server. Methods that call the server
 * build a parameter map and submit it through HttpClientManager. Their callbacks branch on the
 * reply's ReturnCode, where "0000" is success. Success usually writes to the database, updates the
 * map, may save a local command message through ChatManager, and then reports to the caller's
 * callback. The Background methods change only local state, for changes that happened elsewhere.
 * All methods share the map through the single static instance: loadAllGroups replaces it with the
 * database contents, and clear empties it.
 */
package com.melvitix.mc.im.manager;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.ContactCallBack;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.callback.IMCallBack;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.GroupType;
import com.melvitix.mc.im.datamodel.Contact;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.listener.GroupListener;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One eager instance is built in the static field below, so every caller of getInstance shares the
 * same map and listener.
 */
public class GroupManager {
	private GroupListener groupListener;
	private static final String TAG = LogUtils.makeLogTag(GroupManager.class);
	/**
	 * Resolved once, when the singleton is built during class initialisation, so it holds whatever
	 * MC_IM returned at that moment; the Toasts below use it.
	 */
	private Context context = MC_IM.getInstance().getContext();
	/**
	 * Shared by every method here. loadAllGroups swaps in the map DBManager returns, so after a
	 * load its concrete type depends on DBManager.
	 */
	Map<String, Group> allGroups = new ConcurrentHashMap();
	/**
	 * Used by createPrivateGroup when the caller passes -1 as maxSize.
	 */
	private static final int DEFAULT_GROUP_MAX_SIZE = 500;
	private static GroupManager instance = new GroupManager();
	/**
	 * Set to true by loadAllGroups and back to false by clear.
	 */
	private boolean allGroupLoaded;

	/**
	 * Returns the instance built at class initialisation; it is never null.
	 */
	public static synchronized GroupManager getInstance() {
		return instance;
	}

	/**
	 * 从服务端拉取用户所在的群列表，保存到本地后重新加载
	 * 
	 * @param userName
	 */
	public void getGroupsFromServer(String userName) {

		try {

			// The only parameter is the user name; the reply lists every group that user belongs
			// to, with members.
			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("UserName", userName);

			HttpClientManager httpClient = new HttpClientManager(context,
					MCConfig.getInstance().getUrl(8), requestParam);
			httpClient.submit(new HttpDataCallBack() {

				@Override
				public void onDataCallBack(JSONObject data) {
					// Any exception while parsing the reply is printed and dropped, so a malformed
					// entry stops the loop and skips the database save and reload.
					try {
					String returnCode = data.getString("ReturnCode");

					if ("0000".equals(returnCode)) {

						JSONArray groups = data.getJSONArray("GroupList");
						List<Group> groupList = new ArrayList<Group>();
						// Each entry becomes a Group carrying its nick, owner, modify time and
						// member names taken from GroupUserList.
						for (JSONObject item : groups.toJavaList(JSONObject.class)) {
							Log.i(TAG, String.valueOf(item));
							Group group = new Group(item.getString("GroupName"));
							group.setNick(item.getString("Nick"));
							group.setOwner(item.getString("Owner"));
							// ModifiedTime is epoch milliseconds, as in the single-group reply below.
							group.setModifyTime(item.getLong("ModifiedTime"));
							JSONArray un = item.getJSONArray("GroupUserList");
							// Members are parsed straight into User objects. Those unknown to
							// UserManager are registered as non-friends so later name lookups find
							// them; known users are left as they are.
							List<User> users = json2List(un.toString());
							List<String> usernames = new ArrayList<String>();
							for (User user : users) {
								usernames.add(user.getUsername());
								if (UserManager.getInstance().getUser(user.getUsername()) == null) {
									user.setFriend(false);
									UserManager.getInstance().addUser(user);
								}
							}
							group.setMembersname(usernames);
							groupList.add(group);

							// This put does not decide the final map contents, because
							// loadAllGroups below replaces the whole map with what the database
							// holds.
							allGroups.put(group.getUsername(), group);

						}

						// Saving must come before the reload, otherwise queryAllGroups would not
						// yet see the groups from this reply.
						DBManager.getInstance().saveGroupList(groupList);
						loadAllGroups();

					} else {

						Toast.makeText(context, "访问服务器出错，错误码：" + returnCode, Toast.LENGTH_LONG).show();
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Parses a JSON array text into User objects with fastjson; the empty list created first is
	 * replaced by the parse result.
	 */
	private List<User> json2List(String str) {
		List<User> list = new ArrayList<User>();
		list = JSONObject.parseArray(str, User.class);
		return list;
	}

	public List<Group> getAllGroups() {

		// A snapshot: later additions to or removals from the map do not show in it, but the Group
		// objects are shared, so edits to them do.
		List<Group> groupsList = new ArrayList<Group>(allGroups.values());
		return Collections.unmodifiableList(groupsList);
	}

	/**
	 * 从服务端获取群信息并保存到本地
	 * 
	 * @param group
	 */
	public void createLocalGroupBackground(final Group group) {

		try {
			Map<String, Object> requestParam = new HashMap<String, Object>();
			// The group is requested by getUsername(), but the result is stored in the map under
			// getGroupName() further down.
			requestParam.put("GroupName", group.getUsername());

			HttpClientManager httpClient = new HttpClientManager(context,
					MCConfig.getInstance().getUrl(7), requestParam);
			httpClient.submitDirect(new HttpDataCallBack() {

				@Override
				public void onDataCallBack(JSONObject data) {

					String returnCode = data.getString("ReturnCode");

					if ("0000".equals(returnCode)) {

						// The caller's Group object is filled in place, so anyone holding it sees
						// the server's values.
						group.setDescription(data.getString("Description"));
						group.setMaxUsers(data.getInteger("MaxSize"));
						group.setOwner(data.getString("Owner"));
						group.setNick(data.getString("Nick"));
						group.setModifyTime(data.getLong("ModifiedTime"));

						JSONArray un = data.getJSONArray("GroupUserList");

						JSONArray users = new JSONArray();
						List<User> userList = new ArrayList<User>();
						List<String> userNames = new ArrayList<String>();
						// Each member becomes a User built from UserName, GroupUserNick and
						// UserAvatar; the names also form the group's member list.
						for (JSONObject json_user : un.toJavaList(JSONObject.class)) {

							// 用户列表
							userNames.add(json_user.getString("UserName"));

							User user = new User(json_user.getString("UserName"));
							user.setNick(json_user.getString("GroupUserNick"));
							user.setAvatar(json_user.getString("UserAvatar"));

							userList.add(user);
						}

						group.setMembersname(userNames);

						allGroups.put(group.getGroupName(), group);

						// 更新群组信息
						DBManager.getInstance().saveGroupAndUsers(group, userList);

						Log.d(TAG, ">>>>>> groupName : " + group.getGroupName() + "has bean created on server!");

					} else if ("1010".equals(returnCode)) {
						Log.e(TAG, ">>>>>> 从服务端拉群失败，群不存在");
					} else {
						Log.e(TAG, ">>>>>> 从服务端拉群失败，错误码：" + returnCode);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新本地群信息
	 * 
	 * @param group
	 */
	public void updateLocalGroupBackground(final Group group) {

		try {
			Map<String, Object> requestParam = new HashMap<String, Object>();
			// Same request and reply parsing as createLocalGroupBackground; this differs in
			// marking the group as in use and merging into the existing map entry.
			requestParam.put("GroupName", group.getUsername());

			HttpClientManager httpClient = new HttpClientManager(context,
					MCConfig.getInstance().getUrl(7), requestParam);
			httpClient.submitDirect(new HttpDataCallBack() {

				@Override
				public void onDataCallBack(JSONObject data) {
					String returnCode = data.getString("ReturnCode");
					if ("0000".equals(returnCode)) {
						group.setDescription(data.getString("Description"));
						group.setMaxUsers(data.getInteger("MaxSize"));
						group.setOwner(data.getString("Owner"));
						group.setNick(data.getString("Nick"));
						group.setModifyTime(data.getLong("ModifiedTime"));

						JSONArray un = data.getJSONArray("GroupUserList");

						JSONArray users = new JSONArray();
						List<User> userList = new ArrayList<User>();
						List<String> userNames = new ArrayList<String>();
						for (JSONObject json_user : un.toJavaList(JSONObject.class)) {

							// 用户列表
							userNames.add(json_user.getString("UserName"));

							User user = new User(json_user.getString("UserName"));
							user.setNick(json_user.getString("GroupUserNick"));
							user.setAvatar(json_user.getString("UserAvatar"));

							userList.add(user);
						}

						group.setMembersname(userNames);
						group.setUsered(true);
						// 更新群组信息
						DBManager.getInstance().updateGroupAndUsers(group, userList, 0);
						Log.d(TAG, "groupName : " + group.getGroupName() + "has bean updated!");

						// Copying field by field into the map's own instance keeps references
						// already handed out to that instance current. The passed object is stored
						// only when no entry exists.
						Group mapGroup = allGroups.get(group.getGroupName());
						if (mapGroup != null) {
							mapGroup.setNick(group.getNick());
							mapGroup.setMaxUsers(group.getMaxUsers());
							mapGroup.setOwner(group.getOwner());
							mapGroup.setDescription(group.getDescription());
							mapGroup.setModifyTime(group.getModifyTime());
							mapGroup.setMembersname(group.getMembersname());
							mapGroup.setUsered(group.isUsered());
						} else {
							allGroups.put(group.getGroupName(), group);
						}

					} else {
						Toast.makeText(context, "访问服务器出错，错误码：" + returnCode, Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新本地群组信息，移除指定成员
	 * 
	 * @param group
	 * @param memberNames
	 */
	public void updateLocalGroupBackgroundOutUsers(Group group, List<String> memberNames) {
		try {
			// No server call: the database is updated with the given names in mode 1, and the map
			// takes the member list of the passed group, so that list must already reflect the
			// change.
			DBManager.getInstance().updateGroup(group, memberNames, 1);
			Log.d(TAG, "groupName : " + group.getGroupName() + "has bean updated!");
			Group mapGroup = allGroups.get(group.getGroupName());
			if (mapGroup != null) {
				mapGroup.setMembersname(group.getMembersname());
			} else {
				allGroups.put(group.getGroupName(), group);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新本地群组信息，加入指定成员
	 * 
	 * @param group
	 * @param users
	 */
	public void updateLocalGroupBackgroundInUsers(Group group, List<User> users) {

		try {
			// Same pattern as the method above but with full User objects, so the database also
			// gets the new members' details.
			DBManager.getInstance().updateGroupAndUsers(group, users, 1);
			Log.d(TAG, "groupName : " + group.getGroupName() + "has bean updated!");

			Group mapGroup = allGroups.get(group.getGroupName());
			if (mapGroup != null) {
				mapGroup.setMembersname(group.getMembersname());
			} else {
				allGroups.put(group.getGroupName(), group);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A known group is kept but marked not in use in map and database, and its top entry is
	 * removed. For an unknown name only the conversation is deleted. The listener hears about it
	 * in both cases, with null as the second argument.
	 */
	public void deleteGroupBackground(String groupname, GroupListener groups_listener_new) {
		if (allGroups.get(groupname) != null) {
			allGroups.get(groupname).setUsered(false);
			DBManager.getInstance().updateGroupStatus(groupname, false);
			// 清除置顶群信息
			UserManager.getInstance().deleteTopUser(groupname);
		} else {
			// 群不存在
			ConversationManager.getInstance().deleteConversation(groupname, true);
		}

		if (groups_listener_new != null) {
			groups_listener_new.onGroupDeleted(groupname, null);
		}
	}

	/**
	 * 从本地数据库加载所有群
	 */
	public void loadAllGroups() {
		// The flag is set before the query, so it reads true even if the query throws.
		allGroupLoaded = true;
		// The field is replaced rather than refilled, so a map obtained earlier from getAllGroup
		// still points at the old contents.
		allGroups = DBManager.getInstance().queryAllGroups();
		if (allGroups != null && allGroups.size() <= 0) {
		}
	}

	/**
	 * 退出并删除群聊，成功后清除本地群、会话和置顶信息
	 * 
	 * @param groupname
	 * @param userName
	 * @param callBack
	 */
	public void exitAndDeleteGroup(final String groupname, String userName, final ContactCallBack callBack) {
		// The request goes to the same endpoint as exitFromGroup; the difference is the local
		// cleanup on success.
		Map<String, Object> requestParam = new HashMap<String, Object>();

		requestParam.put("UserName", userName);
		requestParam.put("GroupName", groupname);
		requestParam.put("UserName", ChatManager.getInstance().getCurrentUser());

		HttpClientManager httpClient = new HttpClientManager(null,
				MCConfig.getInstance().getUrl(15), requestParam);
		httpClient.submit(new HttpDataCallBack() {

			@Override
			public void onDataCallBack(JSONObject data) {
				// An exception during the local cleanup turns into onError even though the server
				// already accepted the request.
				try {
					String returnCode = data.getString("ReturnCode");
					// "1010" and "1024" are handled the same as "0000", so the local group,
					// conversation and top entry are removed for all three. Any other code goes to
					// onError.
					if (("0000").equals(returnCode) || ("1010").equals(returnCode) || ("1024").equals(returnCode)) {
						// Cleanup order on success: database row, map entry, conversation with its
						// messages, top entry, then the callback.
						DBManager.getInstance().deleteGroup(groupname);
						allGroups.remove(groupname);
						// remove chatlog of this group
						ConversationManager.getInstance().deleteConversation(groupname, true);
						UserManager.getInstance().deleteTopUser(groupname);
						if (callBack != null) {
							callBack.onSuccess();
						}
					} else if (callBack != null) {
						callBack.onError();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callBack != null) {
						callBack.onError();
					}
				}
			}
		});
	}

	/**
	 * 退出群聊，成功后删除本地群和会话
	 * 
	 * @param groupname
	 */
	public void exitFromGroup(final String groupname, String userName, final ContactCallBack callBack) {

		// Only request setup is inside this try; an exception inside the reply callback is not
		// turned into onError here.
		try {

			Map<String, Object> requestParam = new HashMap<String, Object>();

			requestParam.put("UserName", userName);
			requestParam.put("GroupName", groupname);
			requestParam.put("UserName", ChatManager.getInstance().getCurrentUser());
			requestParam.put("AppId", "IM");

			HttpClientManager httpClient = new HttpClientManager(null,
					MCConfig.getInstance().getUrl(15), requestParam);
			httpClient.submit(new HttpDataCallBack() {

				@Override
				public void onDataCallBack(JSONObject data) {

					String returnCode = data.getString("ReturnCode");
					// Same accepted codes as exitAndDeleteGroup, but the top entry is left in
					// place.
					if (("0000").equals(returnCode) || ("1010").equals(returnCode) || ("1024").equals(returnCode)) {
						DBManager.getInstance().deleteGroup(groupname);
						allGroups.remove(groupname);
						// remove chatlog of this group
						ConversationManager.getInstance().deleteConversation(groupname, true);
						if (callBack != null) {
							callBack.onSuccess();
						}
					} else if (callBack != null) {
						callBack.onError();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onError();
			}
		}
	}

	// 从群中移除成员
	public void deleteGroupMembers(String groupName, final String username, final ContactCallBack callBack) {

		try {
			// The group is read from the map before the request and is needed again in the
			// callback for its name.
			final Group group = allGroups.get(groupName);

			Map<String, Object> requestParam = new HashMap<String, Object>();
			final List<String> userNameList = new ArrayList<String>();
			userNameList.add(username);
			// The server takes a list of names; this sends a list holding just the one user.
			requestParam.put("UserNameList", userNameList);
			requestParam.put("GroupName", groupName);

			requestParam.put("UserName", ChatManager.getInstance().getCurrentUser());

			HttpClientManager httpClient = new HttpClientManager(null,
					MCConfig.getInstance().getUrl(16), requestParam);
			httpClient.submit(new HttpDataCallBack() {

				@Override
				public void onDataCallBack(JSONObject data) {

					String returnCode = data.getString("ReturnCode");
					if (("0000").equals(returnCode)) {

						// 1. update the local group members
						DBManager.getInstance().updateGroup(group, userNameList, 1);

						// Label choice: an unknown user shows the raw username; a known user shows
						// nick---dept when the department is non-empty, else just the nick. For
						// example nick "Li" with dept "Sales" gives "Li---Sales".
						User user = UserManager.getInstance().getUser(username);
						String cmdContent = "";
						if (user == null) {
							cmdContent = "您已将\"" + username + "\"移除群聊";
						} else if (!"".equals(user.getDeptname())) {
							cmdContent = "您已将\"" + user.getNick() + "---" + user.getDeptname() + "\"移除群聊";
						} else {
							cmdContent = "您已将\"" + user.getNick() + "\"移除群聊";
						}

						// The notice is saved locally with sender "-1" in the group's
						// conversation.
						ChatManager.getInstance().saveLocalChatCmd("-1",
								group.getGroupName(), ChatType.GROUP, cmdContent);

						if (callBack != null) {
							callBack.onSuccess();
						}

					} else if (("1010").equals(returnCode)) { // 群不存在
						deleteGroupBackground(group.getUsername(), null);
					} else if (("1000").equals(returnCode)) {
						Toast.makeText(context, "系统异常", Toast.LENGTH_SHORT).show();
					} else if (("1200").equals(returnCode)) {
						Toast.makeText(context, "系统异常", Toast.LENGTH_SHORT).show();
					}
					// Every code other than "0000" ends in onError, including 1010, 1000 and 1200
					// after their own handling above.
					if (!("0000").equals(returnCode) && callBack != null) {
						callBack.onError();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onError();
			}
		}

	}

	/**
	 * 添加群成员
	 * 
	 * @param group
	 * @param userList
	 * @param callback
	 */
	public void addGroupMembers(final Group group, final List<User> userList, final IMCallBack callback) {
		try {
			Map<String, Object> requestParam = new HashMap<String, Object>();
			final List<String> usernameList = new ArrayList<String>();

			// The server needs only names; the full User objects are kept for building the notice
			// text.
			for (User user : userList) {
				usernameList.add(user.getUsername());
			}
			requestParam.put("GroupName", group.getUsername());
			requestParam.put("GroupUserList", usernameList);
			// The requester is the session's user name.
			requestParam.put("UserName", SessionManager.getInstance().getUserName());

			HttpClientManager httpClient = new HttpClientManager(context,
					MCConfig.getInstance().getUrl(9), requestParam);
			httpClient.submit(new HttpDataCallBack() {

				@Override
				public void onDataCallBack(JSONObject data) {

					String returnCode = data.getString("ReturnCode");
					if (("0000").equals(returnCode)) {

						// 1. 更新本地成员信息
						DBManager.getInstance().updateGroup(group, usernameList, 0);
						String cmdContent = "";
						StringBuilder userNames = new StringBuilder();
						// Each invitee is quoted and followed by 、. With "A" (no dept) and "B" in
						// dept "X" the string becomes "A"、"B---X"、 and the trailing 、 is removed
						// below.
						for (User user : userList) {
							if (!"".equals(user.getDeptname())) {
								userNames.append("\"" + user.getNick() + "---" + user.getDeptname() + "\"、");
							} else {
								userNames.append("\"" + user.getNick() + "\"、");
							}

						}

						String users = userNames.toString();
						if (users.endsWith("、")) {
							users = users.substring(0, users.length() - 1);
						}
						cmdContent = "您已邀请 " + users + " 加入群聊";
						ChatManager.getInstance().saveLocalChatCmd("-1",
								group.getGroupName(), ChatType.GROUP, cmdContent);

						// Called after saving the notice, so the new local message gets picked up.
						Notifier.getInstance().notifyCmdMsg();

						// 回报添加群成员成功
						if (callback != null) {
							callback.onSuccess(group);
						}

					} else if (("1022").equals(returnCode)) { // 超过群聊上限
						if (callback != null) {
							// The server's limit is put in the error text; the error code passed
							// on is 1022.
							Integer maxSize = data.getInteger("MaxSize");
							callback.onError(1022, "群聊人数超过上限" + maxSize);
						}

					} else if (("1019").equals(returnCode)) { // 用户与用户之间不是好友
						// Entries are cast to String and joined with a trailing space each, so the
						// message reads "a b 已经不是你的好友了".
						JSONArray un = data.getJSONArray("UserNameList");
						String userNames = "";
						Iterator<Object> it = un.iterator();
						while (it.hasNext()) {
							String nick = (String) it.next();
							userNames += nick + " ";
						}
						String result = userNames + "已经不是你的好友了";
						if (callback != null) {
							callback.onError(1019, result);
						}
					} else if (("1010").equals(returnCode)) { // 群不存在
						// The group is marked not in use locally, but the callback is not called
						// on this branch.
						deleteGroupBackground(group.getUsername(), null);

						Toast.makeText(context, "该群已经被删除", Toast.LENGTH_LONG).show();
					} else if (("1023").equals(returnCode)) { // 不在群中
						if (callback != null) {

							callback.onError(1023, "您已不在该群中");
						}
					} else if (("1024").equals(returnCode)) { // 成员已在群中
						JSONArray un = data.getJSONArray("UserNameList");
						String userNames = "";
						Iterator<Object> it = un.iterator();
						while (it.hasNext()) {
							String nick = (String) it.next();
							userNames += nick + " ";
						}
						String result = userNames + "已经在该群中了";
						if (callback != null) {
							callback.onError(0, result);
						}
					}

				}
			});

		} catch (Exception e) {

			e.printStackTrace();
			if (callback != null) {
				callback.onError(hashCode(), "系统未知错误");
			}
		}

	}

	/**
	 * 查询群组接口
	 * 
	 * @param groupName
	 * @return
	 */
	public Group getGroup(String groupName) {
		// Reads only the in-memory map, so it returns null before a load or after clear.
		return allGroups.get(groupName);
	}

	/**
	 * 查询群组接口
	 * 
	 * @param groupName
	 * @return
	 */
	public Group getGroupByGroupName(String groupName) {
		// Goes to the database and may return a different instance from the one held in the map.
		return DBManager.getInstance().queryGroupByGroupName(groupName);
	}

	/**
	 * reset and clear data
	 */
	public synchronized void clear() {
		// The map is emptied in place, so maps obtained earlier from getAllGroup also become
		// empty.
		allGroupLoaded = false;
		Log.d(TAG, "group manager clear");
		if (allGroups != null) {
			allGroups.clear();
		}
	}

	public void blockGroupMessage(String groupName) {

	}

	public void unblockGroupMessage(String groupName) {

	}

	/**
	 * 设置群监听器
	 * 
	 * @param groupListener
	 */
	public void setGroupListener(GroupListener groupListener) {
		// This listener is the one updateGroupNickBackground notifies.
		this.groupListener = groupListener;
	}

	/**
	 * 获取群监听器
	 * 
	 * @return
	 */
	public GroupListener getGroupListener() {
		return groupListener;
	}

	/**
	 * 创建私聊群
	 *
	 * @param members
	 * @param maxSize
	 * @param callback
	 * @return
	 */
	public Group createPrivateGroup(List<User> members, int maxSize, final IMCallBack callback) {
		// 1. 构造Group对象并赋值
		Contact me = SessionManager.getInstance().getCurrentUser();
		// The group name is the owner's username followed by the current timestamp string, making
		// it unique per owner and moment.
		String name = me.getUsername() + CommonUtils.getCurrentTimestampString();
		final Group group = new Group(name);
		group.setOwner(me.getUsername());
		group.setDescription(me.getUsername());
		// -1 means use DEFAULT_GROUP_MAX_SIZE (500); any other value is passed to the server as it
		// is.
		if (maxSize == -1) {
			group.setMaxUsers(DEFAULT_GROUP_MAX_SIZE);
		} else {
			group.setMaxUsers(maxSize);
		}
		group.setGroupType(GroupType.PRIVATE);

		// 群成员中加我
		members.add(0, (User) me);
		// Member names keep the list order, so the creator's name comes first.
		List<String> membersNames = new ArrayList<String>();
		for (User user : members) {
			membersNames.add(user.getUsername());
		}

		group.setMembersname(membersNames);
		final String groupname = name;

		try {

			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("Description", group.getDescription());
			requestParam.put("GroupName", groupname);
			requestParam.put("GroupUserList", membersNames);
			requestParam.put("IsPublic", "0");
			requestParam.put("MaxSize", group.getMaxUsers());
			requestParam.put("Nick", group.getNick());
			requestParam.put("Owner", group.getOwner());

			HttpClientManager httpClient = new HttpClientManager(context,
					MCConfig.getInstance().getUrl(6), requestParam);
			httpClient.submit(new HttpDataCallBack() {

				@Override
				public void onDataCallBack(JSONObject data) {

					String returnCode = data.getString("ReturnCode");

					if ("0000".equals(returnCode)) {

						// 1. 更新群修改时间
						group.setModifyTime(System.currentTimeMillis());

						// 2. 保存群信息
						DBManager.getInstance().saveGroup(group);

						Log.d(TAG, ">>>>>> groupName : " + groupname + "has bean created on server!");

						// The group enters the map only after the server accepted it and the
						// database save ran.
						allGroups.put(groupname, group);

						String cmdContent = "";
						StringBuilder userNames = new StringBuilder();
						for (User user : group.getMembers()) {
							// The creator is left out of the invite notice, which otherwise uses
							// the same label format as addGroupMembers.
							if (!user.getUsername().equals(SessionManager.getInstance().getUserName())) {

								if (!"".equals(user.getDeptname())) {
									userNames.append("\"" + user.getNick() + "---" + user.getDeptname() + "\"、");
								} else {
									userNames.append("\"" + user.getNick() + "\"、");
								}
							}

						}

						String users = userNames.toString();
						if (users.endsWith("、")) {
							users = users.substring(0, users.length() - 1);
						}
						cmdContent = "您已邀请 " + users + " 加入群聊";

						ChatManager.getInstance().saveLocalChatCmd("-1",
								group.getGroupName(), ChatType.GROUP, cmdContent);

						Notifier.getInstance().notifyCmdMsg();

						if (callback != null) {
							callback.onSuccess(group);
						}

					} else if ("1018".equals(returnCode)) {
						if (callback != null) {
							// The server's own message is passed on unchanged.
							String returnMsg = data.getString("ReturnMsg");
							callback.onError(1018, returnMsg);
						}
					} else if ("1022".equals(returnCode)) { // 超过群聊上限
						if (callback != null) {
							Integer maxSize = data.getInteger("MaxSize");
							callback.onError(1022, "群聊人数超过上限" + maxSize);
						}
					} else if ("1019".equals(returnCode)) { // 用户与用户之间不是好友
						JSONArray un = data.getJSONArray("UserNameList");
						String userNames = "";
						Iterator<Object> it = un.iterator();
						while (it.hasNext()) {
							String nick = (String) it.next();
							userNames += nick + " ";
						}
						String result = userNames + "已经不是你的好友了";
						if (callback != null) {
							callback.onError(1019, result);
						}
					}

				}
			});

		} catch (Exception e) {

			e.printStackTrace();
			if (callback != null) {
				callback.onError(hashCode(), "系统未知错误");
			}
		}

		// Returned at once, before the server replies; it reaches the map and database only on the
		// "0000" branch.
		return group;
	}

	/**
	 * 获取群成员详细信息
	 * 
	 * @param group
	 * @return
	 */
	public List<User> getGroupMembersDetail(Group group) {

		List<User> userList = new ArrayList<User>();
		List<String> users = group.getMembersname();
		// Unknown members get a placeholder with empty nick and avatar and are fetched from the
		// server in the background, so a second call may return fuller data.
		for (String user : users) {
			if (UserManager.getInstance().getUser(user) == null) {
				User newUser = new User(user);
				newUser.setNick("");
				newUser.setAvatar("");
				userList.add(newUser);
				// 从服务器拉取用户
				UserManager.getInstance().addContactFromSrv(user, false);
			} else {	// 群主放在第一位
				// When the owner is known, it moves to the front. For members [a, b, owner], all
				// known, the result is [owner, a, b]; an unknown owner stays as a placeholder in
				// its own position.
				if (group.getOwner().equals(user)) {
					userList.add(0, UserManager.getInstance().getUser(user));
				} else {
					userList.add(UserManager.getInstance().getUser(user));
				}

			}

		}

		return userList;
	}

	/**
	 * Returns the live map, not a copy: writes go straight into the shared state until
	 * loadAllGroups replaces the field.
	 */
	public Map<String, Group> getAllGroup() {
		return allGroups;
	}

	/**
	 * 			群组权限赋权
	 * @param groupName
	 * @param userName
	 * @param newOwnerName
	 * @param callBack
	 */
	public void groupOwnerTransfer(final String groupName, final String userName, final String newOwnerName, final MCCallBack callBack) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("GroupName", groupName);
		requestParam.put("UserName", userName);
		requestParam.put("Owner", newOwnerName);
		requestParam.put("AppId","IM");
		requestParam.put("ChannelId","APP");
		HttpClientManager httpClient = new HttpClientManager(context,
				MCConfig.getInstance().getUrl(42), requestParam);
		httpClient.submit(new HttpDataCallBack() {
			@Override
			public void onDataCallBack(JSONObject data) {
				String returnCode =  data.getString("ReturnCode");
				if("0000".equals(returnCode)){
					// The map entry is updated through MC_IM's group manager, then the owner is
					// written to the database.
					Group group = MC_IM.getInstance().getGroupManager().getGroup(groupName);
					group.setOwner(newOwnerName);
					MC_IM.getInstance().getGroupManager().getAllGroup().put(groupName,group);
					MC_IM.getInstance().getGroupManager().updateGroupOwner(groupName,newOwnerName);
					// The new owner's nick, read from UserManager, forms the notice text.
					User user = UserManager.getInstance().getUser(newOwnerName);
					String nick = user.getNick();
					String cmdContent = nick + " 已成为新群主";
					ChatManager.getInstance().saveLocalChatCmd("-1", groupName, ChatType.GROUP, cmdContent);
					if(callBack!=null){
						callBack.onSuccess();
					}
				}else if("1010".equals(returnCode)){
					// The group is removed from database, map and conversation, but the callback
					// is not called. Codes matched by no branch also reach no callback.
					DBManager.getInstance().deleteGroup(groupName);
					allGroups.remove(groupName);
					ConversationManager.getInstance().deleteConversation(groupName, true);//清空对话
				}else if("1023".equals(returnCode)){
					// The error text uses the new owner's nick from UserManager.
					User user1 = UserManager.getInstance().getUser(newOwnerName);
					String result = user1.getNick() +"已不在该群中";
					if (callBack != null) {
						callBack.onError(1023, result);
					}
				}
			}
		});
	}

	/**
	 * 修改群名称
	 * @param groupName
	 * @param nickname
	 * @param contactCallBack
	 */
	public void updateGroupNick(final String groupName, final String nickname, final ContactCallBack contactCallBack) {
		try {
			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("GroupName", groupName);
			requestParam.put("Nick", nickname);

			HttpClientManager httpClient = new HttpClientManager(context,
					MCConfig.getInstance().getUrl(13), requestParam);
			httpClient.submit(new HttpDataCallBack() {

				@Override
				public void onDataCallBack(JSONObject data) {
					String returnCode = data.getString("ReturnCode");
					if ("0000".equals(returnCode)) {
						// The nick is set on the map's instance first, so the database update in
						// mode 2 writes the new name.
						GroupManager.getInstance().getGroup(groupName).setNick(nickname);
						DBManager.getInstance().updateGroup(GroupManager.getInstance().getGroup(groupName), null, 2);
						if (contactCallBack != null) {
							contactCallBack.onSuccess();
						}
					} else if ("1010".equals(returnCode)) {
						// The group is marked not in use locally, with no listener, and the
						// callback is not called.
						deleteGroupBackground(groupName,null);
						Toast.makeText(context, "该群已经被删除", Toast.LENGTH_LONG).show();
					} else if ("1018".equals(returnCode)) {
						Toast.makeText(context, "输入内容含有非法字符", Toast.LENGTH_LONG).show();
						if(contactCallBack != null){
							contactCallBack.onError();
						}
					}
				}
			});

		} catch (Exception e) {

			e.printStackTrace();
			if(contactCallBack != null){
				contactCallBack.onError();
			}
		}

	}


	/**
	 * 本地更新群名称，并通知群监听器
	 * @param groupName
	 * @param groupNick
	 * @param groups_listener
	 */
	public void updateGroupNickBackground(final String groupName, final String groupNick,
										  final GroupListener groups_listener){
		// Map and database are always updated. The notice, the notification and the listener call
		// happen only when a listener argument is passed, and the event is delivered to the
		// listener stored through setGroupListener.
		GroupManager.getInstance().getGroup(groupName).setNick(groupNick);
		DBManager.getInstance().updateGroup(GroupManager.getInstance().getGroup(groupName), null, 2);
		if (groups_listener != null) {
			String msg = "群名称被修改为：" + groupNick;
			ChatManager.getInstance().saveLocalChatCmd("-1", groupName, ChatType.GROUP, msg);
			Notifier.getInstance().notifyCmdMsg();
			GroupManager.getInstance().getGroupListener().onGroupNickUpdate(groupName, groupNick);
		}
	}

	public void updateGroupOwner(String groupName, String newOwnerName) {
		// Only the database changes here; groupOwnerTransfer updates the map itself before calling
		// this.
		DBManager.getInstance().updateGroupOwner(groupName,newOwnerName);
	}
}
