package com.melvitix.mc.im.datamodel;

import android.content.ContentValues;

import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.dict.Constant;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.MessageEncoder;
import com.melvitix.mc.im.message.TextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话：the messages exchanged with one user, group, public account or the mass-send box, oldest
 * first. Only the newest page is loaded at first; older ones come from the database on demand.
 * The unread counter is kept in the unreadcount table.
 */
public class Conversation {

	private String userName;
	private boolean isGroup;
	private List<MCMessage> messages = Collections.synchronizedList(new ArrayList<MCMessage>());
	private int unreadMsgCount;
	private String unreadMsgMinId;
	private boolean aitterMe = false;

	public Conversation(String userName, boolean isGroup) {
		this.userName = userName;
		this.isGroup = isGroup;
		Object[] unread = DBManager.getInstance().queryUnreadCount(userName);
		this.unreadMsgCount = (Integer) unread[0];
		this.unreadMsgMinId = (String) unread[1];
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return isGroup;
	}

	/**
	 * Adds the message to the end unless one with its id is here already. A received message other
	 * than a local notice (CMD) counts as unread; the first unread one is remembered.
	 */
	public void addMessage(MCMessage message) {
		if (getMessage(message.getMsgId()) != null) {
			return;
		}
		messages.add(message);
		if (message.getDirection() == MsgDirection.RECEIVE && message.getType() != MsgType.CMD) {
			if (unreadMsgCount == 0) {
				unreadMsgMinId = message.getMsgId();
			}
			unreadMsgCount++;
			if (message.getType() == MsgType.AITTER) {
				aitterMe = true;
			}
			DBManager.getInstance().saveUnreadCount(userName, unreadMsgCount, unreadMsgMinId);
		}
	}

	/**
	 * The live list the chat screen shows.
	 */
	public List<MCMessage> getAllMessages() {
		return messages;
	}

	public MCMessage getLastMessage() {
		synchronized (messages) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	public MCMessage getMessage(int position) {
		return messages.get(position);
	}

	public MCMessage getMessage(String msgId) {
		synchronized (messages) {
			for (MCMessage message : messages) {
				if (message.getMsgId() != null && message.getMsgId().equals(msgId)) {
					return message;
				}
			}
		}
		return null;
	}

	public int getMsgCount() {
		return messages.size();
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public String getUnreadMsgMinId() {
		return unreadMsgMinId;
	}

	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
		unreadMsgMinId = null;
		DBManager.getInstance().saveUnreadCount(userName, 0, null);
	}

	public boolean isAitterMe() {
		return aitterMe;
	}

	public void setAitterMe(boolean aitterMe) {
		this.aitterMe = aitterMe;
	}

	/**
	 * Loads older messages from the database and puts them in front: up to pageSize messages
	 * before startMsgId, or with pageSize -1 every message from startMsgId on that is not loaded
	 * yet. Returns the loaded ones, oldest first.
	 */
	public List<MCMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		List<MCMessage> loaded;
		if (pageSize == -1) {
			MCMessage first = messages.isEmpty() ? null : messages.get(0);
			loaded = DBManager.getInstance().queryMessages(userName, startMsgId, first == null ? null : first.getMsgId(), -1);
		} else {
			loaded = DBManager.getInstance().queryMessages(userName, null, startMsgId, pageSize);
		}
		messages.addAll(0, loaded);
		return loaded;
	}

	public List<MCMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}

	/**
	 * Removes the message here and from the database.
	 */
	public void removeMessage(String msgId, MCCallBack callBack) {
		MCMessage message = getMessage(msgId);
		if (message != null) {
			messages.remove(message);
		}
		DBManager.getInstance().deleteMessage(msgId);
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	/**
	 * Turns a message into a revoke line. nick null means I revoked it; otherwise the sender did
	 * ("对方撤回一条消息" in a single chat, "nick---dept 撤回了一条消息" in a group).
	 */
	public void revertMessage(String msgId, String nick, String deptName) {
		String text;
		if (nick == null) {
			text = Constant.MeRevertMsg;
		} else if (!isGroup) {
			text = Constant.SingleRevertMsg;
		} else if (deptName != null && !"".equals(deptName)) {
			text = nick + "---" + deptName + " " + Constant.GroupRevertMsg;
		} else {
			text = nick + " " + Constant.GroupRevertMsg;
		}
		MCMessage message = getMessage(msgId);
		if (message == null) {
			message = DBManager.getInstance().queryMessage(msgId);
			if (message == null) {
				return;
			}
		}
		message.setType(MsgType.REVOKE);
		message.setBody(new TextMessageBody(text));
		ContentValues values = new ContentValues();
		values.put("msgtype", MsgType.REVOKE.ordinal());
		values.put("msgbody", MessageEncoder.msg2Json(message));
		DBManager.getInstance().updateChat(msgId, values);
		DBManager.getInstance().deleteMessageContent(msgId);
	}

	/**
	 * Drops every loaded message and the unread count (the database is left alone).
	 */
	public void clearMessages() {
		messages.clear();
		unreadMsgCount = 0;
		unreadMsgMinId = null;
	}
}
