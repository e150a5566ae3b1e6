/*
 * Replacement server for tests and local runs (not part of the app): the IM stand-in server's MINA
 * long connection (address mc.im.tcp, 203.0.113.20:5902 in the app). Frames are what the client's
 * lc/JsonCodecFactory, LongConnectManager and KeepAliveMessageFactoryImp use: one UTF-8 JSON object
 * per line. In: {MsgKind:"00",FromUser} registers the link, {MsgKind:"02",MsgId} acks a pushed
 * message, 60/61/62 are chat messages (msg2ServerJson) relayed as over the WebSocket, "ping" gets
 * "pong". Out: each message for the user as its JSON line, and {MsgKind:"02",MsgId} once a sent
 * message is relayed.
 */
package com.melvitix.stubs.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class ImTcp extends IoHandlerAdapter {
    private static final String USER = "imUser";

    private final ImServer server;
    private final ImData data;
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();

    ImTcp(ImServer server) {
        this.server = server;
        this.data = server.data;
    }

    /** Listens on 127.0.0.1 on a free port and returns it. */
    int bind() {
        TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8, LineDelimiter.UNIX, LineDelimiter.AUTO);
        codec.setDecoderMaxLineLength(1024 * 1024);
        codec.setEncoderMaxLineLength(1024 * 1024);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        acceptor.setHandler(this);
        try {
            acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return acceptor.getLocalAddress().getPort();
    }

    void stop() {
        acceptor.unbind();
        acceptor.dispose(true);
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        String text = message.toString();
        if (ImServer.LOG) {
            System.out.println("IM-SERVER tcp< " + session.getAttribute(USER) + " " + text);
        }
        if ("ping".equals(text)) {
            session.write("pong");
            return;
        }
        JSONObject in = JSON.parseObject(text);
        String kind = in.getString("MsgKind");
        synchronized (data) {
            String user = (String) session.getAttribute(USER);
            if ("00".equals(kind)) {
                user = in.getString("FromUser");
                if (user == null || !data.users.containsKey(user) || data.hasLeft(user)) {
                    session.closeNow();
                    return;
                }
                session.setAttribute(USER, user);
                data.online.put(user, session);
                List<JSONObject> waiting = data.offline.remove(user);
                data.polled.remove(user);
                if (waiting != null) {
                    for (JSONObject m : waiting) {
                        session.write(m.toJSONString());
                    }
                }
            } else if (user != null && !"02".equals(kind) && "0000".equals(server.relay.relay(user, in))) {
                JSONObject ack = new JSONObject(true);
                ack.put("MsgId", in.getString("MsgId"));
                ack.put("MsgKind", "02");
                session.write(ack.toJSONString());
            }
        }
    }

    @Override
    public void sessionClosed(IoSession session) {
        synchronized (data) {
            Object user = session.getAttribute(USER);
            if (user != null && data.online.get(user) == session) {
                data.online.remove(user);
            }
        }
    }
}
