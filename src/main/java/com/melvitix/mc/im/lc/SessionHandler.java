/*
 * Adapts MINA session events: the text of each received message goes to the single listener set on
 * this handler. When a session opens or closes, ChatManager's connection listener is told, if one
 * is registered. Messages that arrive before a listener is set are dropped.
 */
package com.melvitix.mc.im.lc;

import com.melvitix.mc.im.manager.ChatManager;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * MINA 长连接会话处理：hands each decoded message to the listener and tells the connection
 * listener when the session opens or closes.
 */
public class SessionHandler extends IoHandlerAdapter {
	private static final String TAG = LogUtils.makeLogTag(SessionHandler.class);

	private LongConnectEventListener longConnectEventListener;

	public void setLongConnectEventListener(LongConnectEventListener longConnectEventListener) {
		this.longConnectEventListener = longConnectEventListener;
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		Log.d(TAG, ">>>>>> session opened");
		// Each new session starts with "isRegist" false. The flag lives on the session, so every
		// reconnect starts over at false.
		session.setAttribute("isRegist", false);
		if (ChatManager.getInstance().getConnectionListener() != null) {
			ChatManager.getInstance().getConnectionListener().onConnected();
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		Log.d(TAG, ">>>>>> session closed");
		if (ChatManager.getInstance().getConnectionListener() != null) {
			// Every close reports the same code, -100, whatever caused it.
			ChatManager.getInstance().getConnectionListener().onDisconnected(-100);
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		if (longConnectEventListener != null) {
			// The message is passed on as its toString(), which for a decoded text line is the
			// line itself.
			longConnectEventListener.onMessageReceived(session, message.toString());
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		// The exception is only logged; this handler does not close the session.
		Log.e(TAG, ">>>>>> session exception: " + cause);
	}
}
