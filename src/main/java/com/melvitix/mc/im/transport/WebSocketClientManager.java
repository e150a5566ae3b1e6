/*
 * Keeps one Netty WebSocket link to the server for the logged-in user and brings it back after
 * every drop. connect() resets the state and calls doConnect(), which builds a pipeline (HTTP
 * codec, aggregator, idle timer, WebSocketClientHandler) and connects on a one-thread event loop.
 * On TCP success onConnected() parks the channel in pending until the handshake completes, then
 * login() moves it to channel and sends the login frame. A closed link or failed attempt goes
 * through onLinkClosed() or onAttemptFailed() into reConnect(), which schedules doConnect() again
 * unless close() has set closed. The shared fields are changed under the instance lock, while
 * sendMessage and isConnected read channel into a local without taking it.
 */
package com.melvitix.mc.im.transport;

/*
 * Frames this client sends to MCConfig.webSocketUri (text frames, one JSON object each):
 *   login, right after the handshake:
 *     {"TransId":"login","UserName":"<user>","DeviceId":"<device id or empty>","ChannelId":"APP","AppId":"IM"}
 *   message, for every MCMessage sent:
 *     {"TransId":"message", ...the fields of MessageEncoder.msg2ServerJson:
 *      "MsgId","FromUser","ToUser","MsgType","MsgKind" ("60"|"61"|"62"|"81"),"MultiContent":{...}}
 * and a PingWebSocketFrame when the link has been idle for MCConfig.keepAliveTimeInterval seconds.
 * The server answers with the frames WebSocketClientHandler reads (loginReturn, unReadMsgReturn,
 * receiveMsgReturn, messageReturn), each carrying a TransId.
 */

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.constant.WebSocketStatus;
import com.melvitix.mc.im.dict.Constant;
import com.melvitix.mc.im.lc.WebSocketClientHandler;
import com.melvitix.mc.im.manager.ChatManager;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.MessageEncoder;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * WebSocket 长连接：one link per logged-in user. It is opened at login, logs in as soon as the
 * handshake is done, comes back after every drop (5 s later) until close() is called at logout.
 */
public class WebSocketClientManager {
    private static final String TAG = LogUtils.makeLogTag(WebSocketClientManager.class);
    private static final int RECONNECT_DELAY_SECONDS = 5;
    /**
     * Largest frame payload the handshaker accepts, 10 * 1024 * 1024 = 10485760 bytes; the
     * aggregator in the pipeline uses its own 65536-byte limit for the HTTP handshake response.
     */
    private static final int MAX_FRAME_SIZE = 10 * 1024 * 1024;

    private static WebSocketClientManager instance;

    /**
     * A single thread runs every channel's I/O, the connect and handshake listeners and the retry
     * timer, so those callbacks never run at the same time as each other.
     */
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    /**
     * Link whose handshake completed and whose login frame was sent; sendMessage only writes here.
     */
    private Channel channel;
    /**
     * Connected at TCP level but handshake not done yet; login() compares against it, so a
     * handshake finishing for a link that connect() or close() already replaced is closed instead
     * of logged in.
     */
    private Channel pending;
    private String userName;
    /**
     * Starts true so nothing reconnects before the first connect(); connect() sets it false,
     * close() sets it true.
     */
    private boolean closed = true;
    /**
     * Keeps at most one delayed retry queued at a time.
     */
    private boolean retryScheduled = false;
    /**
     * CONNECTING makes doConnect and reConnect refuse a second, overlapping attempt.
     */
    private WebSocketStatus status = WebSocketStatus.CONNECT_CLOSE;

    public static synchronized WebSocketClientManager getInstance() {
        if (instance == null) {
            instance = new WebSocketClientManager();
        }
        return instance;
    }

    /**
     * Opens the link for the user; a link open for someone else is dropped first.
     */
    public synchronized void connect(String userName) {
        this.userName = userName;
        this.closed = false;
        // Whichever link exists is taken before the fields are cleared, so when its close listener
        // later runs onLinkClosed the channel no longer matches channel or pending and no retry is
        // scheduled for it.
        Channel old = channel != null ? channel : pending;
        channel = null;
        pending = null;
        // Reset so doConnect below starts a new attempt even if status was left at CONNECTING by
        // an earlier one.
        status = WebSocketStatus.CONNECT_CLOSE;
        if (old != null) {
            old.close();
        }
        doConnect();
    }

    private synchronized void doConnect() {
        // Gives up when logged out, when no user is set, when the user is no longer the session
        // user, while an attempt is in flight, or when a live link already exists.
        if (closed || userName == null || !userName.equals(SessionManager.getInstance().getUserName())
                || status == WebSocketStatus.CONNECTING || isConnected()) {
            return;
        }
        status = WebSocketStatus.CONNECTING;
        try {
            URI uri = new URI(MCConfig.webSocketUri);
            // RFC 6455 handshake (V13) with no subprotocol, extensions allowed and no extra
            // headers.
            WebSocketClientHandshaker handshaker = WebSocketClientHandshakerFactory.newHandshaker(uri,
                    WebSocketVersion.V13, null, true, new DefaultHttpHeaders(), MAX_FRAME_SIZE);
            // A new handler per attempt, because its handshake future belongs to this one
            // connection.
            final WebSocketClientHandler handler = new WebSocketClientHandler(handshaker);
            final int idleSeconds = MCConfig.getInstance().getKeepAliveTimeInterval();
            Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            // The IdleStateHandler raises an all-idle event after idleSeconds with
                            // neither reads nor writes; zero for the first two arguments turns off
                            // the read-only and write-only timers.
                            ch.pipeline().addLast(new HttpClientCodec(), new HttpObjectAggregator(65536),
                                    new IdleStateHandler(0, 0, idleSeconds), handler);
                        }
                    });
            int port = uri.getPort() == -1 ? 80 : uri.getPort();
            bootstrap.connect(uri.getHost(), port).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    if (future.isSuccess()) {
                        onConnected(future.channel(), handler);
                    } else {
                        Log.e(TAG, ">>>>>> websocket连接失败：" + future.cause());
                        onAttemptFailed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Also resets status from CONNECTING to CONNECT_FAIL; without that, reConnect and
            // doConnect would refuse every later attempt.
            onAttemptFailed();
        }
    }

    private synchronized void onConnected(final Channel ch, WebSocketClientHandler handler) {
        pending = ch;
        // Registered before the handshake finishes, so a drop during the handshake also reaches
        // onLinkClosed and a retry.
        ch.closeFuture().addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                onLinkClosed(ch);
            }
        });
        handler.handshakeFuture().addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture handshake) {
                if (handshake.isSuccess()) {
                    login(ch);
                } else {
                    // A failed handshake is closed, which fires the close listener above and thus
                    // a retry.
                    ch.close();
                }
            }
        });
    }

    /**
     * Sends the login frame once the handshake is done.
     */
    private synchronized void login(Channel ch) {
        // The channel is no longer the one being waited for (connect or close replaced it), so it
        // is dropped without logging in.
        if (closed || ch != pending) {
            ch.close();
            return;
        }
        pending = null;
        channel = ch;
        status = WebSocketStatus.CONNECT_SUCCESS;
        JSONObject login = new JSONObject();
        login.put("TransId", Constant.TRANSID_LOGIN);
        login.put("UserName", userName);
        // DeviceId is sent as an empty string when there is no current user or the user has no
        // device id.
        String deviceId = SessionManager.getInstance().getCurrentUser() == null ? null
                : SessionManager.getInstance().getCurrentUser().getDeviceId();
        login.put("DeviceId", deviceId == null ? "" : deviceId);
        login.put("ChannelId", Constant.ChannelId);
        login.put("AppId", Constant.AppId);
        ch.writeAndFlush(new TextWebSocketFrame(login.toJSONString()));
        Log.d(TAG, ">>>>>> websocket已连接，发送登录报文：" + userName);
        if (ChatManager.getInstance().getConnectionListener() != null) {
            ChatManager.getInstance().getConnectionListener().onConnected();
        }
    }

    private synchronized void onLinkClosed(Channel ch) {
        // Only the current link's close counts; closes of links already let go by connect() or
        // close() are ignored.
        if (ch == channel || ch == pending) {
            channel = null;
            pending = null;
            // Clearing channel and leaving CONNECTING lets the guard in reConnect pass.
            status = WebSocketStatus.CONNECT_FAIL;
            reConnect();
        }
    }

    private synchronized void onAttemptFailed() {
        status = WebSocketStatus.CONNECT_FAIL;
        reConnect();
    }

    /**
     * Called whenever the link drops: tries again after a pause unless the user logged out.
     */
    public synchronized void reConnect() {
        if (closed || userName == null || retryScheduled || status == WebSocketStatus.CONNECTING || isConnected()) {
            return;
        }
        retryScheduled = true;
        if (ChatManager.getInstance().getConnectionListener() != null) {
            // The listener gets code -100 each time a retry is scheduled, not on every failed
            // attempt while one is already queued.
            ChatManager.getInstance().getConnectionListener().onDisconnected(-100);
        }
        group.schedule(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared under the lock before doConnect, so if this attempt fails
                // its failure path can schedule the next retry.
                synchronized (WebSocketClientManager.this) {
                    retryScheduled = false;
                }
                doConnect();
            }
        }, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Sends the message; without a link it is marked failed at once.
     */
    public void sendMessage(MCMessage message) {
        // One local read, so the check and the write below use the same channel.
        Channel ch = channel;
        if (ch == null || !ch.isActive()) {
            Log.e(TAG, ">>>>>> websocket未连接，消息发送失败：" + message.getMsgId());
            // No queue: the message is marked failed at once and reConnect is asked for a link,
            // which returns at once if one is already being made or the user logged out.
            ChatManager.getInstance().updateMsgStateFail(message);
            reConnect();
            return;
        }
        JSONObject json = MessageEncoder.msg2ServerJson(message);
        json.put("TransId", Constant.TRANSID_MESSAGE);
        // The write is not awaited; a failure after this point is not reported back to the
        // message.
        ch.writeAndFlush(new TextWebSocketFrame(json.toJSONString()));
    }

    /**
     * Closes the link for good (logout); no reconnect follows.
     */
    public synchronized void close() {
        // Setting closed first stops any queued retry, since doConnect and reConnect both return
        // when it is true; clearing the fields makes onLinkClosed ignore the close below.
        closed = true;
        status = WebSocketStatus.CONNECT_CLOSE;
        Channel old = channel != null ? channel : pending;
        channel = null;
        pending = null;
        if (old != null) {
            old.close();
        }
    }

    public boolean isConnected() {
        Channel ch = channel;
        return ch != null && ch.isActive();
    }
}
