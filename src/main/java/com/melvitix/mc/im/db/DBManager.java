/*
 * Wraps one SQLCipher database per signed-in user behind a single process-wide manager, and every
 * public instance method is synchronized on that manager. Messages go in through
 * saveMessageToChat, which writes the chat row and, for text and @ messages, a chatcontent row
 * that search reads. Queries rebuild MCMessage objects from the stored JSON and then overwrite
 * their fields from the row's columns. Contacts, groups, tags, public accounts, invites, pinned
 * conversations, the black list and unread counters each have their own save, query and delete
 * methods. Bulk writes of friends, the black list, tags and groups each run inside one
 * transaction.
 */
package com.melvitix.mc.im.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.InviteMsgStatus;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.constant.PNStatus;
import com.melvitix.mc.im.constant.PNType;
import com.melvitix.mc.im.datamodel.Contact;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.PublicNum;
import com.melvitix.mc.im.datamodel.Tag;
import com.melvitix.mc.im.datamodel.TopUser;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.mc.im.message.AitterMessageBody;
import com.melvitix.mc.im.message.InviteMessage;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.MessageEncoder;
import com.melvitix.mc.im.message.NoticeMessageBody;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库管理：all reads and writes of the user's "<username>_mc.db" (tables in DbOpenHelper).
 * Enum values are stored as ordinals, lists of names as JSON arrays. A chat row's participant is
 * the conversation it belongs to (ConversationManager.getConversationId).
 */
public class DBManager {
	private static final String TAG = LogUtils.makeLogTag(DBManager.class);

	/**
	 * The live manager. getInstance replaces it when the user changes, and closeDB clears it.
	 */
	private static DBManager dbMgr;
	private DbOpenHelper dbHelper;
	/**
	 * The user this manager was opened for. getInstance compares it to decide whether to reopen,
	 * and tagValues stores it as the owner of a tag that names none.
	 */
	private String userName;

	private DBManager(String userName) {
		this.userName = userName;
		dbHelper = DbOpenHelper.getInstance(MC_IM.getInstance().getContext());
	}

	/**
	 * The manager of the given user's database; a manager open for another user is closed first,
	 * so the next query opens the new user's file.
	 */
	public static synchronized DBManager getInstance(String userName) {
		// String.valueOf turns null into "null" on both sides, so a null name matches a manager
		// opened with null and raises no NullPointerException. closeDB sets dbMgr to null, so the
		// check below then builds a fresh manager.
		if (dbMgr != null && !String.valueOf(userName).equals(String.valueOf(dbMgr.userName))) {
			dbMgr.closeDB();
		}
		if (dbMgr == null) {
			dbMgr = new DBManager(userName);
		}
		return dbMgr;
	}

	/**
	 * The manager of the session user's database.
	 */
	public static synchronized DBManager getInstance() {
		// With no manager yet, this opens one for the session user. Once a manager exists it is
		// returned whoever is signed in, so a user switch needs getInstance(userName) or closeDB
		// first.
		if (dbMgr == null) {
			return getInstance(SessionManager.getInstance().getUserName());
		}
		return dbMgr;
	}

	private SQLiteDatabase db() {
		return dbHelper.getWritableDatabase(MCConfig.getInstance().sk);
	}

	/**
	 * Closes the helper's database. The singleton is dropped only if this is still the live
	 * manager, so closing an old manager leaves a newer one in place.
	 */
	public synchronized void closeDB() {
		if (dbHelper != null) {
			dbHelper.closeDB();
		}
		if (dbMgr == this) {
			dbMgr = null;
		}
	}

	// ------------------------------ chat ------------------------------

	/**
	 * Inserts the message, or rewrites the row already holding its msgid.
	 */
	public synchronized void saveMessageToChat(MCMessage message) {
		ContentValues values = chatValues(message);
		SQLiteDatabase db = db();
		// Updating first and inserting only when no row has this msgid keeps one row per message
		// when it is saved again, for example after a status change. The local id is set only on
		// insert; a failed insert returns -1, which becomes the id.
		if (db.update("chat", values, "msgid = ?", new String[]{message.getMsgId()}) == 0) {
			long id = db.insert("chat", null, values);
			message.setId((int) id);
		}
		// Messages of other types get no chatcontent row from this method. replace is an
		// insert-or-replace on the table's unique keys.
		String content = searchContent(message);
		if (content != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("msgid", message.getMsgId());
			contentValues.put("msgcontent", content);
			db.replace("chatcontent", null, contentValues);
		}
	}

	private ContentValues chatValues(MCMessage message) {
		ContentValues values = new ContentValues();
		values.put("msgid", message.getMsgId());
		values.put("msgtime", message.getMsgTime());
		// A message with no direction is stored as received.
		values.put("msgdirection", message.getDirection() == null ? MsgDirection.RECEIVE.ordinal() : message.getDirection().ordinal());
		values.put("isacked", message.isAcked() ? 1 : 0);
		values.put("islistened", message.isListened() ? 1 : 0);
		values.put("status", message.getStatus().ordinal());
		// Left out when the kind is null. A new row then gets the column's default, an update
		// keeps the old value, and cursor2Msg reads a null column back as a null kind.
		if (message.getMsgKind() != null) {
			values.put("msgkind", message.getMsgKind().ordinal());
		}
		values.put("msgtype", message.getType().ordinal());
		values.put("userfrom", message.getFrom() == null ? null : message.getFrom().getUsername());
		values.put("userto", message.getTo() == null ? null : message.getTo().getUsername());
		// participant is the key for per-conversation queries and deletes. In rows written here,
		// groupname is set only for group chats, and queryConversationIds uses that to flag
		// groups.
		String participant = ConversationManager.getConversationId(message);
		values.put("participant", participant);
		values.put("msgbody", MessageEncoder.msg2Json(message));
		if (ChatType.GROUP.equals(message.getChatType())) {
			values.put("groupname", participant);
		} else if (ChatType.PUBLIC.equals(message.getChatType())) {
			values.put("publicnum", participant);
		} else if (ChatType.MASSSEND.equals(message.getChatType())) {
			// For a mass send, the recipient's username fills the tagid column.
			values.put("tagid", message.getTo() == null ? null : message.getTo().getUsername());
		}
		return values;
	}

	/**
	 * The text local search looks in: the words of text and @ messages.
	 */
	private String searchContent(MCMessage message) {
		if ((message.getType() == MsgType.TXT || message.getType() == MsgType.AITTER)
				&& message.getBody() instanceof TextMessageBody) {
			return ((TextMessageBody) message.getBody()).getMessage();
		}
		return null;
	}

	public synchronized void updateChat(String msgId, ContentValues values) {
		db().update("chat", values, "msgid = ?", new String[]{msgId});
	}

	public synchronized void deleteMessage(String msgId) {
		SQLiteDatabase db = db();
		db.delete("chat", "msgid = ?", new String[]{msgId});
		db.delete("chatcontent", "msgid = ?", new String[]{msgId});
	}

	public synchronized void deleteMessageContent(String msgId) {
		db().delete("chatcontent", "msgid = ?", new String[]{msgId});
	}

	/**
	 * All messages of a conversation, with its unread counter.
	 */
	public synchronized void deleteConversationMessages(String participant) {
		// chatcontent is deleted first because its subquery finds msgids through the chat rows
		// that the next statement removes. In the other order the search rows would be left
		// behind.
		SQLiteDatabase db = db();
		db.delete("chatcontent", "msgid in (select msgid from chat where participant = ?)", new String[]{participant});
		db.delete("chat", "participant = ?", new String[]{participant});
		db.delete("unreadcount", "username = ?", new String[]{participant});
	}

	/**
	 * The argument is matched against the stored ordinal, so it must be the ordinal in decimal,
	 * not the type's name.
	 */
	public synchronized void deleteMessagesByType(String msgType) {
		db().delete("chat", "msgtype = ?", new String[]{msgType});
	}

	/**
	 * True when a chat message or a notice with this id is stored.
	 */
	public synchronized boolean queryMessageIsExist(String msgId) {
		// The notice table is queried only when chat has no row with this id.
		return exists("select 1 from chat where msgid = ?", msgId)
				|| exists("select 1 from notice where msgid = ?", msgId);
	}

	public synchronized boolean queryMessageIsExistByType(int msgType) {
		return exists("select 1 from chat where msgtype = ?", String.valueOf(msgType));
	}

	/**
	 * True when the query returns at least one row; the cursor is closed even if moveToFirst
	 * throws.
	 */
	private boolean exists(String sql, String arg) {
		Cursor cursor = db().rawQuery(sql, new String[]{arg});
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public synchronized MsgStatus queryMessageState(String msgId) {
		Cursor cursor = db().rawQuery("select status from chat where msgid = ?", new String[]{msgId});
		try {
			// Returns null both when no row has the id and when the stored ordinal is out of
			// range, because MsgStatus.valueOf(int) returns null for it.
			return cursor.moveToFirst() ? MsgStatus.valueOf(cursor.getInt(0)) : null;
		} finally {
			cursor.close();
		}
	}

	public synchronized MCMessage queryMessage(String msgId) {
		// When several rows share the msgid, the first one returned is used.
		List<MCMessage> list = queryChat("select * from chat where msgid = ?", new String[]{msgId});
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Messages of a conversation in stored order: those from fromMsgId on (all when null), before
	 * beforeMsgId (all when null), the newest limit of them when limit > 0.
	 */
	public synchronized List<MCMessage> queryMessages(String participant, String fromMsgId, String beforeMsgId, int limit) {
		StringBuilder sql = new StringBuilder("select * from chat where participant = ?");
		List<String> args = new ArrayList<String>();
		args.add(participant);
		if (fromMsgId != null) {
			// The bounds compare the id column, not msgtime, so "stored order" is id order. A
			// msgid that matches no row makes the subquery null, and the whole query then returns
			// nothing.
			sql.append(" and id >= (select id from chat where msgid = ?)");
			args.add(fromMsgId);
		}
		if (beforeMsgId != null) {
			sql.append(" and id < (select id from chat where msgid = ?)");
			args.add(beforeMsgId);
		}
		// Descending order with the limit picks the newest rows, and the reverse below puts them
		// oldest first. Example: with ids 1 to 10, beforeMsgId on id 8 and limit 3, the query
		// yields 7, 6, 5 and the caller gets 5, 6, 7.
		sql.append(" order by id desc");
		if (limit > 0) {
			sql.append(" limit ").append(limit);
		}
		List<MCMessage> list = queryChat(sql.toString(), args.toArray(new String[args.size()]));
		Collections.reverse(list);
		return list;
	}

	/**
	 * The ids of all conversations that have stored messages, with whether each is a group.
	 */
	public synchronized Map<String, Boolean> queryConversationIds() {
		Map<String, Boolean> ids = new Hashtable<String, Boolean>();
		// max(groupname) is non-null when any row of the participant has a groupname, so such
		// participants are flagged as groups and the rest as not.
		Cursor cursor = db().rawQuery("select participant, max(groupname) from chat where participant is not null group by participant", null);
		try {
			while (cursor.moveToNext()) {
				ids.put(cursor.getString(0), !cursor.isNull(1));
			}
		} finally {
			cursor.close();
		}
		return ids;
	}

	public synchronized List<MCMessage> queryAitterMessage(String userId) {
		// Returns the received @ messages of one conversation, oldest first by id. userId is
		// matched against the participant column.
		return queryChat("select * from chat where participant = ? and msgtype = ? and msgdirection = ? order by id",
				new String[]{userId, String.valueOf(MsgType.AITTER.ordinal()), String.valueOf(MsgDirection.RECEIVE.ordinal())});
	}

	/**
	 * Text and @ messages whose words contain the key, newest first.
	 */
	public synchronized List<MCMessage> querySearchMessage(String key) {
		// The key is wrapped in % wildcards, and any % or _ inside it also acts as a wildcard.
		// Only messages that have a chatcontent row can be found.
		return queryChat("select chat.* from chat, chatcontent where chat.msgid = chatcontent.msgid"
				+ " and chatcontent.msgcontent like ? order by chat.id desc", new String[]{"%" + key + "%"});
	}

	private List<MCMessage> queryChat(String sql, String[] args) {
		List<MCMessage> list = new ArrayList<MCMessage>();
		Cursor cursor = db().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor2Msg(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private MCMessage cursor2Msg(Cursor cursor) {
		// The type comes from the msgtype column, not the JSON. It is applied after parsing, so
		// the column wins.
		MsgType type = MsgType.values()[cursor.getInt(cursor.getColumnIndex("msgtype"))];
		MCMessage msg = null;
		try {
			// A body that fails to parse is logged and replaced by an empty message of the row's
			// type, so one bad row does not stop the whole query.
			msg = MessageEncoder.Json2Msg(cursor.getString(cursor.getColumnIndex("msgbody")));
		} catch (Exception e) {
			Log.e(TAG, ">>>>>> 消息体解析失败：" + e.getMessage());
		}
		if (msg == null) {
			msg = new MCMessage(type);
		}
		msg.setType(type);
		// From here on, the row's columns overwrite whatever the JSON set, so a column changed
		// with updateChat wins over the JSON copy of that field.
		msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
		msg.setMsgId(cursor.getString(cursor.getColumnIndex("msgid")));
		msg.setMsgTime(cursor.getLong(cursor.getColumnIndex("msgtime")));
		msg.setDirection(MsgDirection.valueOf(cursor.getInt(cursor.getColumnIndex("msgdirection"))));
		msg.setAcked(cursor.getInt(cursor.getColumnIndex("isacked")) == 1);
		msg.setListened(cursor.getInt(cursor.getColumnIndex("islistened")) == 1);
		msg.setStatus(MsgStatus.valueOf(cursor.getInt(cursor.getColumnIndex("status"))));
		int kindIndex = cursor.getColumnIndex("msgkind");
		MsgKind kind = cursor.isNull(kindIndex) ? null : MsgKind.valueOf(cursor.getInt(kindIndex));
		msg.setMsgKind(kind);
		// from and to come back as bare Contacts holding only a username, with no nick or avatar
		// from this row.
		msg.setFrom(new Contact(cursor.getString(cursor.getColumnIndex("userfrom"))));
		msg.setTo(new Contact(cursor.getString(cursor.getColumnIndex("userto"))));
		// The chat type is rebuilt from the kind: GROUPCHAT, PUBLISHNUM and MASSSENDMSG map to
		// group, public and mass send. Any other kind, or none, gives a single chat.
		if (kind == MsgKind.GROUPCHAT) {
			msg.setChatType(ChatType.GROUP);
		} else if (kind == MsgKind.PUBLISHNUM) {
			msg.setChatType(ChatType.PUBLIC);
		} else if (kind == MsgKind.MASSSENDMSG) {
			msg.setChatType(ChatType.MASSSEND);
		} else {
			msg.setChatType(ChatType.SINGLE);
		}
		// Every message loaded here is marked read; unread state is kept only as the counter in
		// the unreadcount table.
		msg.setUnread(false);
		return msg;
	}

	// ------------------------------ unread count ------------------------------

	/**
	 * {count, minid} of a conversation; {0, null} when none is stored.
	 */
	public synchronized Object[] queryUnreadCount(String username) {
		Cursor cursor = db().rawQuery("select count, minid from unreadcount where username = ?", new String[]{username});
		try {
			if (cursor.moveToFirst()) {
				// Index 0 is an Integer and index 1 a String, which matches the casts in
				// Conversation's constructor.
				return new Object[]{cursor.getInt(0), cursor.getString(1)};
			}
			return new Object[]{0, null};
		} finally {
			cursor.close();
		}
	}

	public synchronized void saveUnreadCount(String username, int count, String minId) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("count", count);
		values.put("minid", minId);
		db().replace("unreadcount", null, values);
	}

	// ------------------------------ notice ------------------------------

	/**
	 * A pushed notice; the message column holds the whole message as JSON, kind included.
	 */
	public synchronized void saveNoticeMessage(MCMessage message) {
		ContentValues values = new ContentValues();
		values.put("msgid", message.getMsgId());
		values.put("msgtime", message.getMsgTime());
		values.put("status", message.getStatus().ordinal());
		values.put("userfrom", message.getFrom() == null ? null : message.getFrom().getUsername());
		values.put("userto", message.getTo() == null ? null : message.getTo().getUsername());
		// Only notice bodies carry a group name. For other bodies participant stays null, and
		// queryNoticeMsgByMsgKind later sets that null as the rebuilt body's group name.
		if (message.getBody() instanceof NoticeMessageBody) {
			values.put("participant", ((NoticeMessageBody) message.getBody()).getGroupName());
		}
		values.put("message", MessageEncoder.msg2Json(message));
		db().insert("notice", null, values);
	}

	/**
	 * Notices of one kind (MsgKind ordinal), oldest first.
	 */
	public synchronized List<MCMessage> queryNoticeMsgByMsgKind(int msgKind) {
		List<MCMessage> list = new ArrayList<MCMessage>();
		// Every notice is read and parsed, and kinds are filtered in Java, because no column
		// written by saveNoticeMessage holds the kind.
		Cursor cursor = db().rawQuery("select * from notice order by _id", null);
		try {
			while (cursor.moveToNext()) {
				JSONObject json = JSON.parseObject(cursor.getString(cursor.getColumnIndex("message")));
				// The JSON stores the kind as a constant name, resolved with the enum's built-in
				// valueOf(String). A row without a kind is skipped.
				MsgKind kind = json.getString("msgKind") == null ? null : MsgKind.valueOf(json.getString("msgKind"));
				if (kind == null || kind.ordinal() != msgKind) {
					continue;
				}
				// The notice is rebuilt as a received TXT message. Its body keeps only the JSON's
				// body.message object, plus the participant column as the group name.
				MCMessage msg = new MCMessage(cursor.getString(cursor.getColumnIndex("msgid")));
				msg.setType(MsgType.TXT);
				msg.setMsgKind(kind);
				msg.setMsgTime(cursor.getLong(cursor.getColumnIndex("msgtime")));
				msg.setStatus(MsgStatus.valueOf(cursor.getInt(cursor.getColumnIndex("status"))));
				msg.setDirection(MsgDirection.RECEIVE);
				msg.setFrom(new Contact(cursor.getString(cursor.getColumnIndex("userfrom"))));
				msg.setTo(new Contact(cursor.getString(cursor.getColumnIndex("userto"))));
				JSONObject body = json.getJSONObject("body");
				NoticeMessageBody noticeBody = new NoticeMessageBody(body == null ? null : body.getJSONObject("message"));
				noticeBody.setGroupName(cursor.getString(cursor.getColumnIndex("participant")));
				msg.setBody(noticeBody);
				list.add(msg);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// ------------------------------ users ------------------------------

	public synchronized Map<String, User> queryAllUsers() {
		Map<String, User> users = new Hashtable<String, User>();
		Cursor cursor = db().rawQuery("select * from users", null);
		try {
			while (cursor.moveToNext()) {
				User user = cursor2User(cursor);
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	private User cursor2User(Cursor cursor) {
		User user = new User(cursor.getString(cursor.getColumnIndex("username")));
		user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
		user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
		user.setTel(cursor.getString(cursor.getColumnIndex("tel")));
		user.setRegion(cursor.getString(cursor.getColumnIndex("region")));
		user.setSex(cursor.getString(cursor.getColumnIndex("sex")));
		user.setSign(cursor.getString(cursor.getColumnIndex("sign")));
		user.setDeptname(cursor.getString(cursor.getColumnIndex("deptname")));
		user.setFriend(cursor.getInt(cursor.getColumnIndex("isfriend")) == 1);
		user.setJob(cursor.getString(cursor.getColumnIndex("job")));
		user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		// The two list entries "申请与通知" and "群聊" are kept at the top with an empty header.
		if ("item_new_friends".equals(user.getUsername()) || "item_groups".equals(user.getUsername())) {
			user.setHeader("");
		} else if (user.getUsername() != null && !"".equals(user.getUsername())) {
			// Other non-empty usernames get their header from the user's own setUserHearder; a
			// null or empty username leaves the header unset.
			user.setUserHearder(user.getUsername(), user);
		}
		return user;
	}

	private ContentValues userValues(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		values.put("tel", user.getTel());
		values.put("region", user.getRegion());
		values.put("sex", user.getSex());
		values.put("sign", user.getSign());
		values.put("deptname", user.getDeptname());
		values.put("isfriend", user.isFriend() ? 1 : 0);
		values.put("job", user.getJob());
		values.put("email", user.getEmail());
		return values;
	}

	public synchronized void saveContact(User user) {
		db().replace("users", null, userValues(user));
	}

	/**
	 * The friend list from the server: every stored user stops being a friend, then each listed
	 * user is written with its own friend flag.
	 */
	public synchronized void saveContactList(List<User> users) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// Users missing from the new list keep their rows and details and only lose the friend
			// flag. A failure inside the transaction rolls back, so the flags are never left half
			// reset.
			ContentValues notFriend = new ContentValues();
			notFriend.put("isfriend", 0);
			db.update("users", notFriend, null, null);
			for (User user : users) {
				db.replace("users", null, userValues(user));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void updateContact(User user) {
		// Updates by username and falls back to saveContact's replace when no row matched.
		if (db().update("users", userValues(user), "username = ?", new String[]{user.getUsername()}) == 0) {
			saveContact(user);
		}
	}

	public synchronized void updateContactStatus(String username, boolean isFriend) {
		ContentValues values = new ContentValues();
		values.put("isfriend", isFriend ? 1 : 0);
		// Changes only isfriend; an unknown username changes nothing.
		db().update("users", values, "username = ?", new String[]{username});
	}

	public synchronized void deleteContact(String username) {
		db().delete("users", "username = ?", new String[]{username});
	}

	/**
	 * Friends whose nick or username contains the key.
	 */
	public synchronized List<String> querySearchUser(String key) {
		List<String> names = new ArrayList<String>();
		// The two list placeholders are bound as parameters and left out. The key is matched
		// against both nick and username.
		Cursor cursor = db().rawQuery("select username from users where isfriend = 1 and username not in (?, ?)"
						+ " and (nick like ? or username like ?)",
				new String[]{"item_new_friends", "item_groups", "%" + key + "%", "%" + key + "%"});
		try {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return names;
	}

	// ------------------------------ invites ------------------------------

	/**
	 * Friend requests and acceptances not looked at yet.
	 */
	public synchronized int queryUnReadContact() {
		// Statuses are stored as ordinals, so reordering InviteMsgStatus changes which rows are
		// counted here.
		Cursor cursor = db().rawQuery("select count(*) from newcontactmsg where status in (?, ?)",
				new String[]{String.valueOf(InviteMsgStatus.BEINVITEED.ordinal()), String.valueOf(InviteMsgStatus.BEAGREED.ordinal())});
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private ContentValues inviteValues(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("userfrom", message.getFrom());
		values.put("groupname", message.getGroupname());
		values.put("groupnick", message.getGroupnick());
		values.put("reason", message.getReason());
		// A null status stays null in the column, and getInviteMessagesList reads it back as null.
		values.put("status", message.getStatus() == null ? null : message.getStatus().ordinal());
		values.put("isInviteFromMe", 0);
		// time is stored as a decimal string and parsed back with Long.parseLong; a null column
		// becomes 0.
		values.put("time", String.valueOf(message.getTime()));
		return values;
	}

	public synchronized void saveInviteMessage(InviteMessage message) {
		long id = db().insert("newcontactmsg", null, inviteValues(message));
		// The new row's id is copied back so later updates and deletes can target it by id.
		message.setId((int) id);
	}

	/**
	 * Updates the row of the message's id, or the sender's rows when it has none.
	 */
	public synchronized void updateInviteMessage(InviteMessage message) {
		// An id of 0 or less means the message was never saved here. The fallback then rewrites
		// every row from that sender, so with two stored invites from one sender, both get this
		// message's values.
		if (message.getId() > 0) {
			db().update("newcontactmsg", inviteValues(message), "id = ?", new String[]{String.valueOf(message.getId())});
		} else {
			db().update("newcontactmsg", inviteValues(message), "userfrom = ?", new String[]{message.getFrom()});
		}
	}

	public synchronized void deleteInviteMessage(String from) {
		// Removes every invite row from that sender, not just one.
		db().delete("newcontactmsg", "userfrom = ?", new String[]{from});
	}

	public synchronized void deleteInviteMessageById(long id, MCCallBack callBack) {
		db().delete("newcontactmsg", "id = ?", new String[]{String.valueOf(id)});
		// callBack may be null. It is told of success right after the delete, whether or not a row
		// matched.
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	/**
	 * Newest first.
	 */
	public synchronized List<InviteMessage> getInviteMessagesList() {
		List<InviteMessage> list = new ArrayList<InviteMessage>();
		Cursor cursor = db().rawQuery("select * from newcontactmsg order by id desc", null);
		try {
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
				msg.setFrom(cursor.getString(cursor.getColumnIndex("userfrom")));
				msg.setGroupname(cursor.getString(cursor.getColumnIndex("groupname")));
				msg.setGroupnick(cursor.getString(cursor.getColumnIndex("groupnick")));
				msg.setReason(cursor.getString(cursor.getColumnIndex("reason")));
				int statusIndex = cursor.getColumnIndex("status");
				// The stored ordinal indexes InviteMsgStatus.values() directly, so the enum's
				// order must stay as it was when rows were written.
				msg.setStatus(cursor.isNull(statusIndex) ? null : InviteMsgStatus.values()[cursor.getInt(statusIndex)]);
				String time = cursor.getString(cursor.getColumnIndex("time"));
				msg.setTime(time == null ? 0 : Long.parseLong(time));
				list.add(msg);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// ------------------------------ black list ------------------------------

	public synchronized List<String> getBlackList() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = db().rawQuery("select username from black_list", null);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public synchronized void updateBlackList(List<String> blackList) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so the stored list becomes exactly
			// the given one; an empty list clears the table.
			db.delete("black_list", null, null);
			for (String username : blackList) {
				ContentValues values = new ContentValues();
				values.put("username", username);
				db.replace("black_list", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// ------------------------------ top users ------------------------------

	public synchronized Map<String, TopUser> getTopUserList() {
		Map<String, TopUser> map = new Hashtable<String, TopUser>();
		Cursor cursor = db().rawQuery("select * from topuser", null);
		try {
			while (cursor.moveToNext()) {
				TopUser topUser = new TopUser();
				topUser.setUserName(cursor.getString(cursor.getColumnIndex("username")));
				// isgroup is stored as the text "1" or "0"; any other value reads as false.
				topUser.setIsgroup("1".equals(cursor.getString(cursor.getColumnIndex("isgroup"))));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				// A null time column reads as 0.
				topUser.setTime(time == null ? 0 : Long.parseLong(time));
				// Keyed by username, so a user and a group with the same name share one entry.
				map.put(topUser.getUserName(), topUser);
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	public synchronized void saveTopUser(TopUser user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUserName());
		values.put("isgroup", user.isIsgroup() ? "1" : "0");
		values.put("time", String.valueOf(user.getTime()));
		db().replace("topuser", null, values);
	}

	public synchronized void deleteTopUser(String username) {
		db().delete("topuser", "username = ?", new String[]{username});
	}

	// ------------------------------ groups ------------------------------

	public synchronized Map<String, Group> queryAllGroups() {
		// A ConcurrentHashMap can be iterated while other threads change it without
		// ConcurrentModificationException.
		Map<String, Group> groups = new ConcurrentHashMap<String, Group>();
		Cursor cursor = db().rawQuery("select * from mcgroup", null);
		try {
			while (cursor.moveToNext()) {
				Group group = cursor2Group(cursor);
				groups.put(group.getGroupName(), group);
			}
		} finally {
			cursor.close();
		}
		return groups;
	}

	public synchronized Group queryGroupByGroupName(String groupName) {
		Cursor cursor = db().rawQuery("select * from mcgroup where name = ?", new String[]{groupName});
		try {
			return cursor.moveToFirst() ? cursor2Group(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	private Group cursor2Group(Cursor cursor) {
		Group group = new Group(cursor.getString(cursor.getColumnIndex("name")));
		group.setNick(cursor.getString(cursor.getColumnIndex("nick")));
		group.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
		group.setModifyTime(cursor.getLong(cursor.getColumnIndex("modifiedtime")));
		// desc holds the description, and members_size holds the maximum user count, not the
		// member count.
		group.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
		group.setMaxUsers(cursor.getInt(cursor.getColumnIndex("members_size")));
		// members is a JSON array of names; a null column gives an empty list.
		group.setMembersname(names(cursor.getString(cursor.getColumnIndex("members"))));
		group.setUsered(cursor.getInt(cursor.getColumnIndex("isused")) == 1);
		return group;
	}

	private ContentValues groupValues(Group group) {
		ContentValues values = new ContentValues();
		values.put("name", group.getGroupName());
		// A null nick or owner is stored as an empty string and reads back as "" rather than null.
		// ispublic and isblocked are always written as 0.
		values.put("nick", group.getNick() == null ? "" : group.getNick());
		values.put("owner", group.getOwner() == null ? "" : group.getOwner());
		values.put("modifiedtime", group.getModifyTime());
		values.put("ispublic", 0);
		values.put("desc", group.getDescription());
		values.put("members_size", group.getMaxUsers());
		values.put("isblocked", 0);
		values.put("members", JSON.toJSONString(group.getMembersname()));
		values.put("isused", group.isUsered() ? 1 : 0);
		return values;
	}

	private static List<String> names(String json) {
		// The result is always a new ArrayList, which updateGroup later adds to and removes from
		// in place.
		return json == null ? new ArrayList<String>() : new ArrayList<String>(JSON.parseArray(json, String.class));
	}

	public synchronized void saveGroup(Group group) {
		db().replace("mcgroup", null, groupValues(group));
	}

	public synchronized void saveGroupList(List<Group> groups) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (Group group : groups) {
				// Each listed group is replaced; groups not in the list stay in the table.
				db.replace("mcgroup", null, groupValues(group));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The group with its members; members not stored yet are saved as non-friends.
	 */
	public synchronized void saveGroupAndUsers(Group group, List<User> users) {
		saveGroup(group);
		saveNewUsers(users);
	}

	private void saveNewUsers(List<User> users) {
		for (User user : users) {
			// Users already stored, friends included, are left untouched and only new ones are
			// saved. The caller's User object has its friend flag cleared before it is saved.
			if (!exists("select 1 from users where username = ?", user.getUsername())) {
				user.setFriend(false);
				saveContact(user);
			}
		}
	}

	/**
	 * mode 0 adds the names to the group's member list, 1 removes them, 2 only rewrites the group
	 * (e.g. its nick). The group object's list is changed in place before it is written.
	 */
	public synchronized void updateGroup(Group group, List<String> names, int mode) {
		List<String> members = group.getMembersname();
		// Example: members [a, b] with names [b, c] gives [a, b, c] in mode 0, because b is
		// skipped; mode 1 gives [a]; any other mode writes [a, b] unchanged.
		if (mode == 0) {
			for (String name : names) {
				if (!members.contains(name)) {
					members.add(name);
				}
			}
		} else if (mode == 1) {
			members.removeAll(names);
		}
		group.setMembersname(members);
		saveGroup(group);
	}

	/**
	 * Saves the users not stored yet and adds their names to the group: mode 0 for a group whose
	 * list was just refreshed from the server, 1 for members who joined.
	 */
	public synchronized void updateGroupAndUsers(Group group, List<User> users, int mode) {
		// Every user's name goes through updateGroup's add path, so names already in the group are
		// not duplicated, and users already stored keep their rows.
		saveNewUsers(users);
		List<String> names = new ArrayList<String>();
		for (User user : users) {
			names.add(user.getUsername());
		}
		updateGroup(group, names, 0);
	}

	public synchronized void updateGroupStatus(String groupName, boolean isUsed) {
		ContentValues values = new ContentValues();
		values.put("isused", isUsed ? 1 : 0);
		// Only isused changes; the other group columns stay as they are.
		db().update("mcgroup", values, "name = ?", new String[]{groupName});
	}

	public synchronized void updateGroupOwner(String groupName, String owner) {
		ContentValues values = new ContentValues();
		values.put("owner", owner);
		db().update("mcgroup", values, "name = ?", new String[]{groupName});
	}

	public synchronized void deleteGroup(String groupName) {
		db().delete("mcgroup", "name = ?", new String[]{groupName});
	}

	// ------------------------------ public accounts ------------------------------

	public synchronized Map<String, PublicNum> queryAllPNums() {
		Map<String, PublicNum> map = new Hashtable<String, PublicNum>();
		Cursor cursor = db().rawQuery("select * from pnum", null);
		try {
			while (cursor.moveToNext()) {
				PublicNum pnum = new PublicNum(cursor.getString(cursor.getColumnIndex("name")));
				pnum.setNick(cursor.getString(cursor.getColumnIndex("nick")));
				pnum.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				pnum.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
				// Type and status are stored by constant name rather than ordinal and read back
				// with the enum's valueOf(String).
				pnum.setType(PNType.valueOf(cursor.getString(cursor.getColumnIndex("type"))));
				pnum.setStatus(PNStatus.valueOf(cursor.getString(cursor.getColumnIndex("status"))));
				// The header is computed on each load and is not stored.
				pnum.setUserHearder(pnum.getUsername(), pnum);
				map.put(pnum.getUsername(), pnum);
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	public synchronized void savePublicNum(PublicNum pnum) {
		ContentValues values = new ContentValues();
		values.put("name", pnum.getUsername());
		// A null nick is stored as "", so on the next load setUserHearder falls back to the
		// account id for the header.
		values.put("nick", pnum.getNick() == null ? "" : pnum.getNick());
		values.put("avatar", pnum.getAvatar());
		values.put("desc", pnum.getDescription());
		values.put("type", pnum.getType().name());
		values.put("status", pnum.getStatus().name());
		db().replace("pnum", null, values);
	}

	public synchronized void savePublicNumList(List<PublicNum> pnums) {
		// Each account is written by its own replace, with no transaction, so a failure part way
		// keeps the accounts already written.
		for (PublicNum pnum : pnums) {
			savePublicNum(pnum);
		}
	}

	public synchronized void deletePublicNum(String name) {
		db().delete("pnum", "name = ?", new String[]{name});
	}

	// ------------------------------ tags ------------------------------

	/**
	 * Tags keyed by id; members are the cached contacts, or users holding only the name.
	 */
	public synchronized Map<Long, Tag> queryAllTags() {
		Map<Long, Tag> map = new ConcurrentHashMap<Long, Tag>();
		Cursor cursor = db().rawQuery("select * from mctag", null);
		try {
			while (cursor.moveToNext()) {
				Tag tag = new Tag(cursor.getLong(cursor.getColumnIndex("id")));
				tag.setUserName(cursor.getString(cursor.getColumnIndex("username")));
				tag.setTagName(cursor.getString(cursor.getColumnIndex("tagname")));
				List<String> names = names(cursor.getString(cursor.getColumnIndex("members")));
				List<User> members = new ArrayList<User>();
				for (String name : names) {
					User user = UserManager.getInstance().getUser(name);
					// A member missing from UserManager's cache becomes a User holding only the
					// name, with no nick set, unlike Group.getMembers.
					members.add(user != null ? user : new User(name));
				}
				tag.setMembersname(names);
				tag.setMembers(members);
				map.put(tag.getTagId(), tag);
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	private ContentValues tagValues(Tag tag) {
		ContentValues values = new ContentValues();
		values.put("id", tag.getTagId());
		// A tag with no owner is stored under this manager's user.
		values.put("username", tag.getUserName() == null ? String.valueOf(userName) : tag.getUserName());
		values.put("appid", "IM");
		values.put("tagname", tag.getTagName());
		values.put("status", 0);
		values.put("members", JSON.toJSONString(tag.getMembersname()));
		return values;
	}

	public synchronized void saveTag(Tag tag) {
		db().replace("mctag", null, tagValues(tag));
	}

	/**
	 * The server's tag list replaces the stored one.
	 */
	public synchronized void saveTagList(List<Tag> tags) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// A failure inside the transaction keeps the old tags; an empty list clears the table.
			db.delete("mctag", null, null);
			for (Tag tag : tags) {
				db.replace("mctag", null, tagValues(tag));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void updateTag(Tag tag) {
		saveTag(tag);
	}

	public synchronized void deleteTagUser(Tag tag) {
		ContentValues values = new ContentValues();
		// Writes only the JSON of membersname, so the names must already be removed from the tag;
		// the User list is not stored.
		values.put("members", JSON.toJSONString(tag.getMembersname()));
		db().update("mctag", values, "id = ?", new String[]{String.valueOf(tag.getTagId())});
	}

	public synchronized void delTag(long tagId) {
		db().delete("mctag", "id = ?", new String[]{String.valueOf(tagId)});
	}
}
