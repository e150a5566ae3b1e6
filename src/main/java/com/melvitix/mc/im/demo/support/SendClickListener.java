/*
 * Handles the send button of the forward dialog. If the activity flagged the image's original file
 * as missing, onClick_aroundBody0 installs a Handler on the activity, shows a spinner dialog and
 * starts a thread that calls downLoadImage. That method's callbacks post SUCCESS or FAIL to the
 * same handler, which dismisses the dialog and then forwards the message or shows an error toast.
 * Otherwise the message is forwarded right away. handler and pd must be assigned before the thread
 * starts, because downLoadImage's callbacks post to activity.handler.
 */
package com.melvitix.mc.im.demo.support;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SendClickListener implements View.OnClickListener {
	final ShowForwardDialogActivity activity;

	SendClickListener(ShowForwardDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		// the click body runs through the click-counting aspect
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
		ClickCounter.getInstance().countViewClick(new SendClickListenerAjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
	}

	final static void onClick_aroundBody0(SendClickListener sendClickListener, View view, JoinPoint joinPoint) {
		if (sendClickListener.activity.localImageNotExist) {
			// Created on the click's thread, the UI thread, so handleMessage runs there and can
			// dismiss the dialog and show toasts even though the download finishes on a worker
			// thread.
			sendClickListener.activity.handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					sendClickListener.activity.pd.dismiss();
					// SUCCESS and FAIL are the activity's what codes, 1 and 2, sent by
					// downLoadImage's callbacks.
					if (sendClickListener.activity.SUCCESS == msg.what) {
						// Forwarding needs exactly one of user and group; if both or neither are
						// set, nothing is sent.
						if (sendClickListener.activity.user != null && sendClickListener.activity.group == null) {
							MCMessage.createForwardMessge(sendClickListener.activity, sendClickListener.activity.user, sendClickListener.activity.forwardMsg, false);
						} else if (sendClickListener.activity.user == null && sendClickListener.activity.group != null) {
							MCMessage.createForwardMessge(sendClickListener.activity, sendClickListener.activity.group, sendClickListener.activity.forwardMsg, true);
						}
					} else if (sendClickListener.activity.FAIL == msg.what) {
						// obj holds the download's error string. Only "1", "2" and "3" produce a
						// toast (network, server, expired image); any other value shows nothing.
						String errCode = (String) msg.obj;
						if ("1".equals(errCode)) {
							Toast.makeText(sendClickListener.activity, "转发失败，网络异常", Toast.LENGTH_SHORT).show();
						} else if ("2".equals(errCode)) {
							Toast.makeText(sendClickListener.activity, "转发失败，服务器异常", Toast.LENGTH_SHORT).show();
						} else if ("3".equals(errCode)) {
							Toast.makeText(sendClickListener.activity, "转发失败，图片已失效", Toast.LENGTH_SHORT).show();
						}
					}
				}

			};
			sendClickListener.activity.pd = new ProgressDialog(sendClickListener.activity);
			sendClickListener.activity.pd.setMessage("正在转发");
			sendClickListener.activity.pd.setCanceledOnTouchOutside(false);
			sendClickListener.activity.pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The dialog is shown before the download thread starts, so the handler's dismiss has
			// an open dialog to close.
			sendClickListener.activity.pd.show();
			new Thread(new Runnable() {
				public void run() {
					sendClickListener.activity.downLoadImage(sendClickListener.activity.forwardMsg);
				}
			}).start();
		} else {
			// The original image is on disk, or the message is not an image: forward at once,
			// using the same user-or-group rule as the handler.
			if (sendClickListener.activity.user != null && sendClickListener.activity.group == null) {
				MCMessage.createForwardMessge(sendClickListener.activity, sendClickListener.activity.user, sendClickListener.activity.forwardMsg, false);
			} else if (sendClickListener.activity.user == null && sendClickListener.activity.group != null) {
				MCMessage.createForwardMessge(sendClickListener.activity, sendClickListener.activity.group, sendClickListener.activity.forwardMsg, true);
			}
		}
	}

	/**
	 * AspectJ
	 */
	private static final JoinPoint.StaticPart ajc$tjp_0;

	static {
		Factory factory = new Factory("ShowForwardDialogActivity.java", SendClickListener.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.support.ShowForwardDialogActivity$2", "android.view.View", "view", "", "void"), 141);
	}
}
