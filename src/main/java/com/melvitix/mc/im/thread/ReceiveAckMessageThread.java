/*
 * Handles a delivery acknowledgement for a message that ConversationManager already holds. It
 * looks the message up by id and writes status SUCCESS and isacked=1 to its stored chat row. It
 * then sets the same two values on the in-memory message and sends a local
 * "com.melvitix.mc.im.ackmsg" broadcast. An ack whose id is not found is dropped, with no database
 * write and no broadcast.
 */
package com.melvitix.mc.im.thread;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.util.LogUtils;

public class ReceiveAckMessageThread implements Runnable {

	private Context context;
	private MCMessage ackMsg; 
	private static final String TAG = LogUtils
			.makeLogTag(ReceiveAckMessageThread.class);

	public ReceiveAckMessageThread(MCMessage msg) {
		ackMsg = msg;
		context = MC_IM.getInstance().getContext();
	}

	@Override
	public void run() {
		try {
			String msgid = ackMsg.getMsgId();
			MCMessage msg = ConversationManager.getInstance().getMessage(msgid);
			if(msg == null){
				return;
			}
			ContentValues values = new ContentValues();
			values.put("status", MsgStatus.SUCCESS.ordinal());
			values.put("isacked", 1);
			DBManager.getInstance().updateChat(msgid, values);
			msg.setAcked(true);
			msg.setStatus(MsgStatus.SUCCESS);
            Intent intent = new Intent("com.melvitix.mc.im.ackmsg");
			intent.putExtra("msgid", msg.getMsgId());
			intent.putExtra("from", msg.getFrom().getUsername());
			intent.putExtra("type", msg.getType().ordinal());
			// Status goes into the Intent as the enum object, a Serializable extra, while type
			// goes in as an int ordinal, so receivers must read the two extras differently.
			intent.putExtra("status", MsgStatus.SUCCESS);
			Notifier.getInstance().sendLocalBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
