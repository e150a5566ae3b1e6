package com.melvitix.mc.im.lc;

import org.apache.mina.core.session.IoSession;

/**
 * 长连接事件监听：told about every message the server pushes. session is null when the message
 * came over the WebSocket or the polling transport.
 */
public interface LongConnectEventListener {

	void onMessageReceived(IoSession session, String message);
}
