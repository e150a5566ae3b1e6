/*
 * Models one chat message: ids, time, type, kind, direction, sender and recipient contacts, a
 * MessageBody payload, status, chat type, a few flags and a string-keyed extras table. The two
 * static factories stamp the current time and fill whichever side is the logged-in user from
 * SessionManager; only the send factory assigns a unique id. The message passes between components
 * as a Parcelable that carries a subset of its fields. createForwardMessge rewrites an existing
 * message as a new outgoing one, adds it to the target conversation and opens the chat screen.
 */
package com.melvitix.mc.im.message;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Contact;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.exception.IMException;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.MsgUtils;

import java.util.Hashtable;

public class MCMessage implements Parcelable, Cloneable {
	private static final String TAG = LogUtils.makeLogTag(MCMessage.class);
	/**
	 * Stays null for messages built by createReceiveMessage or the MsgType constructor until
	 * setMsgId is called.
	 */
	private String msgId = null;
	private String batchId = null;
	private long msgTime;
	private int id;
	private MsgType type;
	private MsgKind msgKind;
	private MsgDirection direction;
	private Contact from;
	private Contact to;
	private MessageBody body;
	/**
	 * New messages start as CREATE and as single chats; forwarding resets status to CREATE again.
	 */
	private MsgStatus status = MsgStatus.CREATE;
	private ChatType chatType = ChatType.SINGLE;
	private boolean isAcked = false;
	private boolean isListened = false;
	/**
	 * unread starts true and progress at 0 for every new instance.
	 */
	private transient boolean unread = true;
	private transient int progress = 0;
	private boolean isResend = false;
	/**
	 * Extras read by the typed getters and written by the setData overloads. A Hashtable rejects
	 * null keys and values, so setData(key, (String) null) throws NullPointerException.
	 * Package-private, so other classes in this package can reach it directly.
	 */
	Hashtable<String, Object> data = new Hashtable<String, Object>();
	private long msgSeq;

	/**
	 * Leaves type null and msgTime at 0; writeToParcel fails until type, msgKind and direction are
	 * set.
	 */
	public MCMessage(String msgId) {
		super();
		this.msgId = msgId;
	}

	public MCMessage(MsgType type) {
		super();
		this.type = type;
		// Creation time in epoch milliseconds.
		this.msgTime = System.currentTimeMillis();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the copy shares the data table, contacts and body with this
		// message; adding an extra to one shows in the other.
		return super.clone();
	}

	/**
	 * 
	 * 功能描述: 接收消息<br>
	 * 
	 * @param msgType
	 * @return
	 */
	public static MCMessage createReceiveMessage(MsgType msgType) {
		MCMessage msg = new MCMessage(msgType);
		// msgId and from are left null here.
		msg.setDirection(MsgDirection.RECEIVE);
		// 默认接收到的消息都是发给我的
		msg.setTo(SessionManager.getInstance().getCurrentUser());
		return msg;
	}

	/**
	 * create the message package that wait to be send.</br>
	 * 
	 * @param msgType
	 * @return
	 */
	public static MCMessage createSendMessage(MsgType msgType) {
		MCMessage msg = new MCMessage(msgType);
		msg.setDirection(MsgDirection.SEND);
		msg.setFrom(SessionManager.getInstance().getCurrentUser());
		// Send messages get a fresh id at creation; receive messages do not.
		msg.setMsgId(MsgUtils.getUniqueMessageId());
		return msg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getBatchId() {
		return batchId;
	}

	public MessageBody getBody() {
		return body;
	}

	/**
	 * Throws IMException when the key is absent or the table is null. A value stored under another
	 * type makes the cast throw ClassCastException instead, e.g. a key set through setData(key, 1)
	 * read here.
	 */
	public boolean getBooleanData(String key) throws IMException {
		Boolean ret = null;
		if (this.data != null)
			ret = (Boolean) this.data.get(key);
		if (ret == null) {
			throw new IMException("data " + key + " not found");
		}
		return ret.booleanValue();
	}

	/**
	 * Falls back to dftVal only when the key is absent; a value of another type still throws
	 * ClassCastException.
	 */
	public boolean getBooleanData(String key, boolean dftVal) {
		if (this.data != null) {
			Boolean ret = (Boolean) this.data.get(key);
			if (ret != null)
				return ret.booleanValue();
		}
		return dftVal;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public Hashtable<String, Object> getData() {
		return data;
	}

	public MsgDirection getDirection() {
		return direction;
	}

	public Contact getFrom() {
		return from;
	}

	public int getId() {
		return id;
	}

	/**
	 * Same contract as getBooleanData(String): missing key gives IMException, wrong type gives
	 * ClassCastException.
	 */
	public int getIntData(String key) throws IMException {
		Integer ret = null;
		if (this.data != null)
			ret = (Integer) this.data.get(key);
		if (ret == null) {
			throw new IMException("data " + key + " not found");
		}
		return ret.intValue();
	}

	public int getIntData(String key, int dftVal) {
		Integer ret = null;
		if (this.data != null)
			ret = (Integer) this.data.get(key);
		if (ret != null) {
			return ret.intValue();
		} else {
			return dftVal;
		}
	}

	public String getMsgId() {
		return msgId;
	}

	public MsgKind getMsgKind() {
		return msgKind;
	}

	public long getMsgSeq() {
		return msgSeq;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public int getProgress() {
		return progress;
	}

	public MsgStatus getStatus() {
		return status;
	}

	/**
	 * Missing key gives IMException; a stored Integer or Boolean makes the cast throw
	 * ClassCastException.
	 */
	public String getStringData(String key) throws IMException {
		String ret = null;
		if (this.data != null)
			ret = (String) this.data.get(key);
		if (ret == null) {
			throw new IMException("data " + key + " not found");
		}
		return ret;
	}

	public String getStringData(String key, String dftVal) {
		String ret = null;
		if (this.data != null)
			ret = (String) this.data.get(key);
		if (ret != null) {
			return ret;
		} else {
			return dftVal;
		}
	}

	public Contact getTo() {
		return to;
	}

	public MsgType getType() {
		return type;
	}

	public boolean isAcked() {
		return isAcked;
	}

	public boolean isListened() {
		return isListened;
	}

	public boolean isResend() {
		return isResend;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setAcked(boolean isAcked) {
		this.isAcked = isAcked;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public void setBody(MessageBody body) {
		this.body = body;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setData(String key, int value) {
		// Recreates the table if setData(Hashtable) was given null.
		if (this.data == null)
			this.data = new Hashtable<String, Object>();
		this.data.put(key, new Integer(value));
	}

	public void setData(String key, String value) {
		if (this.data == null)
			this.data = new Hashtable<String, Object>();
		this.data.put(key, value);
	}

	public void setData(String key, boolean value) {
		if (this.data == null)
			this.data = new Hashtable<String, Object>();
		this.data.put(key, new Boolean(value));
	}

	/**
	 * Replaces the table by reference; with null, the throwing getters report "not found" and the
	 * defaulting ones return dftVal.
	 */
	public void setData(Hashtable<String, Object> data) {
		this.data = data;
	}

	public void setDirection(MsgDirection direction) {
		this.direction = direction;
	}

	public void setFrom(Contact from) {
		this.from = from;
	}

	public void setFrom(String from) {
		this.from = new Contact(from);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setListened(boolean isListened) {
		this.isListened = isListened;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setMsgKind(MsgKind msgKind) {
		this.msgKind = msgKind;
	}

	public void setMsgSeq(long msgSeq) {
		this.msgSeq = msgSeq;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setResend(boolean isResend) {
		this.isResend = isResend;
	}

	public void setStatus(MsgStatus status) {
		this.status = status;
	}

	public void setTo(Contact to) {
		this.to = to;
	}

	public void setTo(String to) {
		this.to = new Contact(to);
	}

	public void setType(MsgType type) {
		this.type = type;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the reads in the private Parcel constructor. type, msgKind and
		// direction must be non-null, since name() and ordinal() are called on them. status,
		// chatType, id, batchId, msgSeq, the flags and data are not written, so an unparcelled
		// copy has their field defaults.
		dest.writeString(msgId);
		dest.writeLong(msgTime);
		dest.writeString(type.name());
		// msgKind goes as its ordinal while type and direction go as names, so reordering MsgKind
		// constants changes how this int is decoded.
		dest.writeInt(msgKind.ordinal());
		dest.writeString(direction.name());
		dest.writeParcelable(from, flags);
		dest.writeParcelable(to, flags);
		dest.writeParcelable(body, flags);
	}

	public static final Parcelable.Creator<MCMessage> CREATOR = new Creator<MCMessage>() {

		@Override
		public MCMessage[] newArray(int size) {
			return new MCMessage[size];
		}

		@Override
		public MCMessage createFromParcel(Parcel source) {
			return new MCMessage(source);
		}
	};

	private MCMessage(Parcel source) {
		super();
		this.msgId = source.readString();
		this.msgTime = source.readLong();
		// Enum.valueOf throws IllegalArgumentException if the string is not a constant name.
		this.type = MsgType.valueOf(source.readString());
		this.msgKind = MsgKind.valueOf(source.readInt());
		this.direction = MsgDirection.valueOf(source.readString());
		// Using this class's loader lets the concrete Contact and MessageBody classes be found
		// when unparcelling.
		this.from = source.readParcelable(MCMessage.class.getClassLoader());
		this.to = source.readParcelable(MCMessage.class.getClassLoader());
		this.body = source.readParcelable(MCMessage.class.getClassLoader());
	}

	/**
	 * 
	 * 功能描述: <br>
	 * 创建消息<br>
	 * @param context
	 * @param newSession
	 * @param message
	 * @param isFromGroupChat
	 */
	public static void createForwardMessge(Context context, Contact newSession,
			MCMessage message, boolean isFromGroupChat) {
		// The passed message object itself is rewritten and stored, not a copy, so every holder of
		// it sees the new id, time, sender and recipient.
		MC_IM im = MC_IM.getInstance();
		// The target conversation is looked up by the new session's username.
		Conversation conversation = im.getChatManager().getConversation(
				newSession.getUsername());

		message.setMsgId(MsgUtils.getUniqueMessageId());
		message.setMsgTime(System.currentTimeMillis());
		message.setDirection(MsgDirection.SEND);
		message.setFrom(im.getSessionManager().getCurrentUser());
		message.setTo(newSession.getUsername());
		// This flag picks both the chat type and kind and which extras the intent gets; when true,
		// newSession must be a Group or the cast below throws ClassCastException.
		if (isFromGroupChat) {
			message.setChatType(ChatType.GROUP);
			message.setMsgKind(MsgKind.GROUPCHAT);
		} else {
			message.setChatType(ChatType.SINGLE);
			message.setMsgKind(MsgKind.SINGLECHAT);
		}
		// Status returns to CREATE whatever state the source message had reached.
		message.setStatus(MsgStatus.CREATE);
		conversation.addMessage(message);

		Intent chatIntent = new Intent(context, ChatActivity.class);
		if (isFromGroupChat) {
			chatIntent.putExtra("groupname", newSession.getUsername());
			// The chat type travels as its ordinal int.
			chatIntent.putExtra("chatType", ChatType.GROUP.ordinal());
			chatIntent.putExtra("groupNick",
					((Group) newSession).getGroupChatNick());
		} else {
			chatIntent.putExtra("username", newSession.getUsername());
			chatIntent.putExtra("nick", newSession.getNick());
			chatIntent.putExtra("avatar", newSession.getAvatar());
		}
		// With CLEAR_TOP, activities above an existing ChatActivity in the task are finished
		// before it receives this intent.
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(chatIntent);
	}

}
