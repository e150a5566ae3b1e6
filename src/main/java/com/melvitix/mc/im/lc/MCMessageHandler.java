package com.melvitix.mc.im.lc;

import android.content.Context;

import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.manager.ChatManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.MessageEncoder;
import com.melvitix.mc.im.thread.ReceiveAckMessageThread;
import com.melvitix.mc.im.thread.ReceiveChatMessageThread;
import com.melvitix.mc.im.thread.ReceiveFileMessageThread;
import com.melvitix.mc.im.thread.ReceiveNoticeMessageThread;
import com.melvitix.mc.im.transport.LongConnectManager;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import org.apache.mina.core.session.IoSession;

/**
 * 消息分发：turns each server message into an MCMessage and hands it to the thread for its kind,
 * one message at a time in arrival order. Chat messages (60, 61, 81) are saved and announced; their
 * pictures, voice, video and files are then downloaded in the background. Acks (02) mark sent
 * messages delivered, every other kind is a notice.
 */
public class MCMessageHandler implements LongConnectEventListener {
	private static final String TAG = LogUtils.makeLogTag(MCMessageHandler.class);

	private static MCMessageHandler instance;
	private Context context;

	private MCMessageHandler(Context context) {
		this.context = context;
	}

	public static synchronized MCMessageHandler getInstance(Context context) {
		if (instance == null) {
			instance = new MCMessageHandler(context);
		}
		return instance;
	}

	@Override
	public void onMessageReceived(IoSession session, String message) {
		Log.d(TAG, ">>>>>> 收到消息：" + message);
		final MCMessage msg = MessageEncoder.ServerJson2Msg(message);
		if (msg == null || msg.getMsgKind() == null) {
			Log.e(TAG, ">>>>>> 无法识别的消息：" + message);
			return;
		}
		msg.setDirection(MsgDirection.RECEIVE);
		// A message that came over the MINA socket is acknowledged on it, from a pool thread:
		// sendAckMessage waits for its write, which MINA refuses on its I/O thread that runs this.
		if (session != null && msg.getMsgKind() != MsgKind.ACK) {
			ChatManager.getInstance().getThreadPool().submit(new Runnable() {
				@Override
				public void run() {
					LongConnectManager.getInstance().sendAckMessage(msg.getMsgId(), msg.getMsgKind());
				}
			});
		}
		switch (msg.getMsgKind()) {
			case SINGLECHAT:
			case GROUPCHAT:
			case PUBLISHNUM:
				final boolean hasFile = msg.getType() == MsgType.IMAGE || msg.getType() == MsgType.VOICE
						|| msg.getType() == MsgType.VIDEO || msg.getType() == MsgType.FILE;
				// a red packet stays CREATE: showing it in the chat takes it (receiveRedbag)
				msg.setStatus(hasFile ? MsgStatus.INPROGRESS : msg.getType() == MsgType.REDBAG ? MsgStatus.CREATE : MsgStatus.SUCCESS);
				ChatManager.getInstance().getMsgCountThreadPool().submit(new Runnable() {
					@Override
					public void run() {
						new ReceiveChatMessageThread(msg).run();
						if (hasFile) {
							ChatManager.getInstance().getThreadPool().submit(new ReceiveFileMessageThread(msg));
						}
					}
				});
				break;
			case ACK:
				ChatManager.getInstance().getMsgCountThreadPool().submit(new ReceiveAckMessageThread(msg));
				break;
			default:
				msg.setStatus(MsgStatus.SUCCESS);
				ChatManager.getInstance().getMsgCountThreadPool().submit(new ReceiveNoticeMessageThread(msg));
				break;
		}
	}
}
