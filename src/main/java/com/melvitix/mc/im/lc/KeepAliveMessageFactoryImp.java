package com.melvitix.mc.im.lc;

import com.melvitix.mc.im.MCConfig;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * 心跳：the client asks with MCConfig's ping text and the answer is its pong text; a ping from the
 * server is answered the same way.
 */
public class KeepAliveMessageFactoryImp implements KeepAliveMessageFactory {

	@Override
	public boolean isRequest(IoSession session, Object message) {
		return MCConfig.getInstance().getPingMessage().equals(message);
	}

	@Override
	public boolean isResponse(IoSession session, Object message) {
		return MCConfig.getInstance().getPongMessage().equals(message);
	}

	@Override
	public Object getRequest(IoSession session) {
		return MCConfig.getInstance().getPingMessage();
	}

	@Override
	public Object getResponse(IoSession session, Object request) {
		return MCConfig.getInstance().getPongMessage();
	}
}
