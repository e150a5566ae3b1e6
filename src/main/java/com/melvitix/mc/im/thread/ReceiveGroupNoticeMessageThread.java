/*
 * Hands each message in a list, in order, to ReceiveNoticeMessageThread.ReceiveNoticeMessageHandle
 * on one worker thread. The list is raw-typed, so each element is cast to MCMessage as the loop
 * reads it.
 */
package com.melvitix.mc.im.thread;

import android.content.Context;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.util.LogUtils;

import java.util.List;

public class ReceiveGroupNoticeMessageThread implements Runnable {

	private Context context;
	private List<MCMessage> msgList;
	private static final String TAG = LogUtils
			.makeLogTag(ReceiveGroupNoticeMessageThread.class);

	public ReceiveGroupNoticeMessageThread(List msgList) {
		this.msgList = msgList;
		context = MC_IM.getInstance().getContext();
	}

	@Override
	public void run() {
		for (MCMessage msg : msgList) {
			ReceiveNoticeMessageThread.ReceiveNoticeMessageHandle(msg);
		}
	}
}
