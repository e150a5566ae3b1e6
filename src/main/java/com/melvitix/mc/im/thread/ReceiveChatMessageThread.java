/*
 * Processes one incoming message on a worker thread. Messages from the logged-in account are
 * marked SEND. Single-chat senders are made friends, and messages from unknown public numbers are
 * dropped. The code then branches on type: a revoke notice becomes either a saved text hint or a
 * local revert, and an @-message that does not name the user is turned into plain text before
 * saving. Unknown groups are created locally, and the batch count from BatchMessageManager decides
 * whether this message raises the broadcast.
 */
package com.melvitix.mc.im.thread;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.manager.BatchMessageManager;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.manager.GroupManager;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.manager.PublicNumManager;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.mc.im.message.AitterMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.NoticeMessageBody;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import java.util.List;

/**
 * Saves one incoming chat message and announces it with a "com.melvitix.mc.im.newmsg" local broadcast.
 */
public class ReceiveChatMessageThread implements Runnable {

	private Context context;
	private MCMessage msg;
	private static final String TAG = LogUtils
			.makeLogTag(ReceiveChatMessageThread.class);

	public ReceiveChatMessageThread(MCMessage msg) {
		this.msg = msg;
		context = MC_IM.getInstance().getContext();
	}

	@Override
	public void run() {
		try {
			boolean sendFlag = false;
			boolean notify = true;
			// batchId stays 0 for messages with no batch id; batched messages take the value from
			// updateCount, and only -1 lets the broadcast below fire.
			int batchId = 0;
			if (msg.getBatchId()!=null) {
				batchId = BatchMessageManager.getInstance().updateCount(
						msg.getBatchId());
			}
			String username = SessionManager.getInstance().getUserName();

			// sendFlag skips the friend check below and is carried in the broadcast as selfFlag.
			if (msg.getFrom().getUsername().equals(username)) {
				msg.setDirection(MsgDirection.SEND);
				sendFlag = true;
			}
			//如果是单聊消息，且不是自己发送的消息
			if (ChatType.SINGLE.equals(msg.getChatType()) && !sendFlag) {
				User user = UserManager.getInstance().getUser(
						msg.getFrom().getUsername());
				//检测是否是好友，如果不是，改成好友，并保存到本地
				//如果本地没有该用户，从服务器添加
				if (user != null && !user.isFriend()) {
					user.setFriend(true);
					DBManager.getInstance().updateContactStatus(
							user.getUsername(), true);
				} else if (user == null) {
					UserManager.getInstance().addContactFromSrvBackground(msg.getFrom().getUsername(), true);
				}
			} else if (ChatType.PUBLIC.equals(msg.getChatType())) {
				if (PublicNumManager.getInstance().getPNum(msg.getFrom().getUsername()) == null ){
					//公共号不存在，不处理消息
					return;
				}
			}
			//如果消息类型是撤回（通知消息类型），特殊处理
			if (msg.getType() == MsgType.REVOKE) {
				/** 撤回消息结构
				 *  字段                备注
				 *  FromUserDeptName	消息发送者部门
				 *  FromUserNick		消息发送者，用于提示用语中显示名字
				 *  Resend				如果有该字段，则为需要发到对话框的撤回提示，反之则本地显示
				 *  MsgId				消息ID
				 */
				JSONObject messageJson = ((NoticeMessageBody)msg.getBody()).getMessage();
				String msgId = messageJson.getString("MsgId");
				String fromUserNick = messageJson.getString("FromUserNick");
				String fromUserDeptName = messageJson.getString("FromUserDeptName");
				// Only the presence of Resend is tested, so any non-null value, even an empty
				// string, takes this branch.
				if (messageJson.getString("Resend")!= null) { //需要发个文本消息到对话
					String chatString ;
				    // Example: in a group, nick "A" with department "D" gives "A---D 撤回了一条消息";
				    // with a null or empty department it gives "A 撤回了一条消息".
				    if( msg.getChatType() == ChatType.SINGLE )
					    chatString = "对方撤回一条消息";
					else if( fromUserDeptName != null && !"".equals(fromUserDeptName) )
					    chatString = fromUserNick+"---"+fromUserDeptName+" 撤回了一条消息";
					else
				        chatString = fromUserNick+" 撤回了一条消息";

					// Only the body is replaced: the type stays REVOKE and the id and routing are
					// unchanged, so the saved record shows the hint text in the conversation.
					TextMessageBody body = new TextMessageBody(chatString);
					msg.setBody(body);
					ConversationManager.getInstance().saveMessage(msg);
				}
				else { //本地处理
					// A local revoke sends no broadcast; an open chat screen is refreshed directly
					// instead.
					notify = false;
					String fromUser = "";
					// The conversation key is the sender for single chats and the recipient (the
					// group) otherwise.
					if (msg.getMsgKind() == MsgKind.SINGLECHAT)
						fromUser = msg.getFrom().getUsername();
					else
						fromUser = msg.getTo().getUsername();
					MC_IM.getInstance().getChatManager().getConversation(fromUser)
							.revertMessage(msgId, fromUserNick,fromUserDeptName);

					if (ChatActivity.instance != null) {
						// The screen is refreshed only when the visible chat is the conversation
						// whose message was reverted.
						if (fromUser != null && fromUser.equals(ChatActivity.instance.toChat.getUsername()))
							ChatActivity.instance.refresh();
					}
				}
			}else if(msg.getType() == MsgType.AITTER){//@的消息
				List<String> list = ((AitterMessageBody)msg.getBody()).getAitterList();
				boolean isMe = false;
				// isMe becomes true if any entry equals the session user name; for example, the
				// list [a, b] with user b gives true.
				for (String aitter : list) {
					if(MC_IM.getInstance().getSessionManager().getUserName().equals(aitter)){
						isMe = true;
					}
				}
				if(!isMe){//没有@自己，按文本消息处理
					msg.setType(MsgType.TXT);
					// The @-body's text is read before setBody replaces it, so the original
					// content survives as a plain text body.
					TextMessageBody body = new TextMessageBody(((AitterMessageBody)msg.getBody()).getMessage());
					msg.setBody(body);
				}
				ConversationManager.getInstance().saveMessage(msg);
			} else {
				ConversationManager.getInstance().saveMessage(msg);
			}
			// This runs after saving, so the message is stored even when its group is not yet
			// known locally.
			if (ChatType.GROUP.equals(msg.getChatType())) {
				if(GroupManager.getInstance().getGroup(msg.getTo().getUsername()) == null){
					Group createdFromServerGroup= new Group(msg.getTo().getUsername());
					GroupManager.getInstance().createLocalGroupBackground(createdFromServerGroup);
				}
			}
			if (msg.getBatchId()==null || batchId == -1){ //如果是批量up消息，等到最后消息发过来时再通知主界面
				if (notify) {
					Intent intent = new Intent("com.melvitix.mc.im.newmsg");
					intent.putExtra("MsgId", msg.getMsgId());
					// For group messages FromUser carries the group id, so receivers key the
					// broadcast by conversation, not by the individual sender.
					if (ChatType.GROUP.equals(msg.getChatType())) {
						intent.putExtra("FromUser", msg.getTo().getUsername());
					} else {
						intent.putExtra("FromUser", msg.getFrom().getUsername());
					}
					intent.putExtra("type", msg.getType().ordinal());
					intent.putExtra("selfFlag", sendFlag);
					Log.d(TAG,">>>>>> send new message broadcast for msg:"+ msg.getMsgId());
					Notifier.getInstance().sendLocalBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
