/*
 * Posts a system notification for new messages and sends in-process local broadcasts for send
 * acknowledgements, command messages and logout. One lazily created shared instance is used. init
 * must run on it before nofifyMsg, because that method reads the stored context and the
 * NotificationManager that init sets. The broadcast helpers look up the context from MC_IM on
 * every call instead.
 */
package com.melvitix.mc.im.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;

public class Notifier {
	private static Notifier instance;

	protected NotificationManager notificationManager;
	private static final int notifiId = 100; 
	private Context context;

	public static Notifier getInstance() {
		if (instance == null)
			instance = new Notifier();
		return instance;

	}

	public void init(Context mContext) {
		this.context=mContext;
		// The NotificationManager comes from MC_IM's context, not from the argument, and is
		// written through instance, so getInstance must have been called first.
		Context context = MC_IM.getInstance().getContext();
		instance.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	public void nofifyMsg() {
		// 通知发出后立即取消
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setSmallIcon(context.getApplicationInfo().icon)
		.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		builder.setContentText("您有一条新的消息.");
		Notification notify = builder.build();
		// The fixed id 100 makes each post replace the previous one, and the cancel straight after
		// removes it again.
		notificationManager.notify(notifiId, notify);
		notificationManager.cancel(notifiId);
	}

	public void notifyAckMsg() {
		//发送的消息已到达服务器
		Intent intent = new Intent("com.melvitix.mc.im.ackmsg");
		intent.putExtra("status", MsgStatus.SUCCESS);
		sendLocalBroadcast(intent);
	}

	public void notifyCmdMsg() {
		//有新的命令消息
		Intent intent=new Intent("com.melvitix.mc.im.newmsg");
		// The enum ordinal is stored as an int, so receivers must read it with getIntExtra and
		// compare it with MsgType ordinals.
		intent.putExtra("type", MsgType.CMD.ordinal());
		sendLocalBroadcast(intent);
	}

	public void notifyLoginout(String logoutType, String alertMsg) {
		Intent intent = new Intent("com.melvitix.mc.LoginOut");
		intent.putExtra("logoutType", logoutType);
		intent.putExtra("alertMsg", alertMsg);
		sendLocalBroadcast(intent);
	}
	
	public void registerLocalReceiver(BroadcastReceiver receiver,IntentFilter broadcastFilter){
		// Registration is silently skipped while MC_IM has no context; sendLocalBroadcast skips
		// sends the same way.
		if (MC_IM.getInstance().getContext() !=null) {
			LocalBroadcastManager.getInstance(MC_IM.getInstance().getContext()).registerReceiver(receiver, broadcastFilter);
		}
	}
	
	public void sendLocalBroadcast(Intent intent){
		if (MC_IM.getInstance().getContext() !=null) {
			LocalBroadcastManager.getInstance(MC_IM.getInstance().getContext()).sendBroadcast(intent);
		}
	}
	
	public void unregisterLocalReceiver(BroadcastReceiver receiver){
		// There is no context check here, so MC_IM's context must already be set.
		LocalBroadcastManager.getInstance(MC_IM.getInstance().getContext()).unregisterReceiver(receiver);
		
	}
	
}
