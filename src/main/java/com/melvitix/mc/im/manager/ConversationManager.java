package com.melvitix.mc.im.manager;

import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import java.util.Hashtable;
import java.util.Map;

/**
 * 会话管理：the conversations in memory, keyed by conversation id (a username, a group name, a
 * public account or "MassSend"), each loaded with its newest page of messages.
 */
public class ConversationManager {
	private static final String TAG = LogUtils.makeLogTag(ConversationManager.class);
	private static final int PAGE_SIZE = 20;
	public static final String MASS_SEND = "MassSend";

	private static ConversationManager instance = new ConversationManager();
	private Hashtable<String, Conversation> allConversations = new Hashtable<String, Conversation>();

	public static ConversationManager getInstance() {
		return instance;
	}

	/**
	 * The conversation a message belongs to: the group for group chats, "MassSend" for mass
	 * sending, else the other side (the sender of a received message, the receiver of a sent one).
	 */
	public static String getConversationId(MCMessage message) {
		if (ChatType.GROUP.equals(message.getChatType())) {
			return message.getTo().getUsername();
		} else if (ChatType.MASSSEND.equals(message.getChatType())) {
			return MASS_SEND;
		} else if (message.getDirection() == MsgDirection.RECEIVE) {
			return message.getFrom().getUsername();
		}
		return message.getTo() == null ? null : message.getTo().getUsername();
	}

	public Hashtable<String, Conversation> getAllConversations() {
		return allConversations;
	}

	/**
	 * Every conversation with stored messages.
	 */
	public synchronized void loadAllConversations() {
		allConversations.clear();
		Map<String, Boolean> ids = DBManager.getInstance().queryConversationIds();
		for (Map.Entry<String, Boolean> entry : ids.entrySet()) {
			getConversation(entry.getKey(), entry.getValue());
		}
		Log.d(TAG, ">>>>>> loaded conversations: " + allConversations.size());
	}

	/**
	 * The conversation with this id, created with its newest messages when it is not loaded yet.
	 */
	public synchronized Conversation getConversation(String userName, boolean isGroup) {
		Conversation conversation = allConversations.get(userName);
		if (conversation == null) {
			conversation = new Conversation(userName, isGroup);
			conversation.getAllMessages().addAll(DBManager.getInstance().queryMessages(userName, null, null, PAGE_SIZE));
			allConversations.put(userName, conversation);
		}
		return conversation;
	}

	/**
	 * Adds the message to its conversation when it is not there yet, and stores it.
	 */
	public void saveMessage(MCMessage message) {
		addMessage(message);
		DBManager.getInstance().saveMessageToChat(message);
	}

	/**
	 * Adds the message to its conversation in memory only.
	 */
	public void addMessage(MCMessage message) {
		getConversation(getConversationId(message), ChatType.GROUP.equals(message.getChatType())).addMessage(message);
	}

	/**
	 * A loaded message with this id, from any conversation.
	 */
	public synchronized MCMessage getMessage(String msgId) {
		for (Conversation conversation : allConversations.values()) {
			MCMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Removes the conversation with all its messages.
	 */
	public synchronized boolean deleteConversation(String userName, boolean isGroup) {
		Conversation conversation = allConversations.remove(userName);
		if (conversation != null) {
			conversation.clearMessages();
		}
		DBManager.getInstance().deleteConversationMessages(userName);
		return true;
	}

	/**
	 * Clears the history but keeps the (now empty) conversation, so an open chat screen shows the
	 * change.
	 */
	public synchronized void deleteConversationSaveLast(String userName) {
		Conversation conversation = allConversations.get(userName);
		if (conversation != null) {
			conversation.clearMessages();
		}
		DBManager.getInstance().deleteConversationMessages(userName);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (Conversation conversation : allConversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public boolean queryMessageIsExistByType(int msgType) {
		return DBManager.getInstance().queryMessageIsExistByType(msgType);
	}

	public void delMessageFromDBByType(String msgType) {
		DBManager.getInstance().deleteMessagesByType(msgType);
	}

	public synchronized void clear() {
		allConversations.clear();
	}
}
