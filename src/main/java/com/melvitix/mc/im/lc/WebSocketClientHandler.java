/*
 * Handles a client WebSocket connection on Netty. When the channel becomes active it starts the
 * HTTP upgrade, and the first inbound message finishes the upgrade and completes the promise that
 * handshakeFuture() returns. After that, JSON text frames are routed by TransId to login logging,
 * to incoming or offline message delivery through MCMessageHandler, or to send acknowledgements
 * that update the stored and cached message. Losing the channel asks WebSocketClientManager to
 * reconnect, and an all-idle event sends a ping as a heartbeat.
 */
package com.melvitix.mc.im.lc;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.manager.ChatManager;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.mc.im.util.LogUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.CharsetUtil;

public class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {
    private static final String TAG = LogUtils.makeLogTag(WebSocketClientHandler.class);
    /**
     * Application context, read once when the class loads and shared by every handler instance for
     * MCMessageHandler lookups.
     */
    private static Context context = MC_IM.getInstance().getContext();

    private WebSocketClientHandshaker handshaker;
    /**
     * Created in handlerAdded, then completed in channelRead0 on success or in exceptionCaught on
     * failure; callers wait on it through handshakeFuture().
     */
    private ChannelPromise handshakeFuture;

    // 构造WebSocketClientHandler,给定用于将HTTP升级到WebSocket协议的WebSocketClientHandshaker。
    public WebSocketClientHandler(WebSocketClientHandshaker handshaker) {
        this.handshaker = handshaker;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        LogUtils.d(TAG, "------channelActive-----");
        Channel channel = ctx.channel();
        if (channel == null) {
            throw new NullPointerException("channel");
        }
        // Sends the HTTP upgrade request only. The handshake is complete once channelRead0
        // receives the server's response and passes it on, so this promise is separate from
        // handshakeFuture.
        handshaker.handshake(channel, channel.newPromise());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        LogUtils.d(TAG, "------channelInactive-----");
        LogUtils.d(TAG, "------与服务器断开连接-----");
        // Runs for any closed connection, including closes caused by a server close frame or by
        // exceptionCaught, so each of those paths ends in a reconnect request.
        WebSocketClientManager.getInstance().reConnect();
        super.channelInactive(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        Channel ch = ctx.channel();
        if (!handshaker.isHandshakeComplete()) {
            // Until the upgrade finishes, the inbound message is taken to be the server's HTTP
            // response; any other type fails the cast and reaches exceptionCaught.
            handshaker.finishHandshake(ctx.channel(), (FullHttpResponse) msg);
            // 握手成功
            handshakeFuture.setSuccess();
            return;
        }
        // An HTTP response after the handshake is thrown as an error, which ends in
        // exceptionCaught closing the channel.
        if (msg instanceof FullHttpResponse) {
            FullHttpResponse response = (FullHttpResponse) msg;
            throw new Exception("Unexpected FullHttpResponse (getStatus=" + response.status()
                    + ", content=" + response.content().toString(CharsetUtil.UTF_8) + ")");

        }
        WebSocketFrame frame = (WebSocketFrame) msg;
        if (frame instanceof TextWebSocketFrame) {
            TextWebSocketFrame textFrame = (TextWebSocketFrame) frame;

            // Each text frame must hold a JSON object. A missing TransId, like any value not
            // listed in the switch, is ignored.
            JSONObject resultJson = JSON.parseObject(textFrame.content().toString(CharsetUtil.UTF_8));

            String transId = resultJson.getString("TransId");
            String returnCode = resultJson.getString("ReturnCode");
            String returnMsg = resultJson.getString("ReturnMsg");

            switch (transId == null ? "" : transId) {
                case "loginReturn":
                    if ("0000".equals(returnCode)) {
                        LogUtils.d(TAG + ">>>>>>", "websocket连接成功");
                    } else {
                        LogUtils.d(TAG + ">>>>>>", "websocket连接失败");
                    }
                    break;
                case "unReadMsgReturn":
                    LogUtils.d(TAG, "unReadMsgReturn收到离线消息");
                    // A missing or empty List does nothing; otherwise each entry is re-serialized
                    // and handed over one at a time, in list order, the same way as a single
                    // received message.
                    JSONArray jsonMsgList = resultJson.getJSONArray("List");
                    if(jsonMsgList != null && jsonMsgList.size() > 0) {
                        for (Object jsonMsgObj : jsonMsgList) {
                            String msgStr = ((JSONObject)jsonMsgObj).toJSONString();
                            MCMessageHandler.getInstance(context).onMessageReceived(null, msgStr);
                        }
                    }
                    break;
                case "receiveMsgReturn":
                    LogUtils.d(TAG, "receiveMsgReturn收到一条消息");
                    MCMessageHandler.getInstance(context).onMessageReceived(null, resultJson.getString("Message"));
                    break;
                case "messageReturn":
                    // The ack names the sent message by MsgId; if ConversationManager no longer
                    // holds it, the ack is dropped, and return codes not listed below change
                    // nothing.
                    String msgId = resultJson.getString("MsgId");
                    MCMessage message = ConversationManager.getInstance().getMessage(msgId);
                    if (message != null) {
                        if ("0000".equals(returnCode)) {
                            // Success is written to the database row (status as the enum ordinal,
                            // isacked as 1) and mirrored on the cached message before listeners
                            // are notified, so both views agree.
                            ContentValues values = new ContentValues();
                            values.put("status", MsgStatus.SUCCESS.ordinal());
                            values.put("isacked", 1);
                            DBManager.getInstance().updateChat(msgId, values);
                            message.setAcked(true);
                            message.setStatus(MsgStatus.SUCCESS);
                            Notifier.getInstance().notifyAckMsg();
                            LogUtils.d(TAG + ": messageSend>>>>>>", "消息发送成功, msgId:"+msgId);
                        } else if ("1019".equals(returnCode)) {
                            //不是好友
                            ChatManager.getInstance().saveLocalChatCmd(message.getTo().getUsername(), "-1", ChatType.SINGLE, "您还不是他（她）的朋友。请先发送朋友验证请求，对方验证通过后，才能聊天。发送好友验证");
                            // For 1019, and for 1023 below, the notice is saved for every message
                            // type, but a SHARE message is neither acked nor marked failed; e.g. a
                            // SHARE answered with 1019 only adds the notice.
                            if(message.getType() != MsgType.SHARE){
                                message.setAcked(true);
                                ChatManager.getInstance().updateMsgStateFail(message);
                            }
                        }else if("1023".equals(returnCode)){
                            //不是群成员
                            ChatManager.getInstance().saveLocalChatCmd("-1", message.getTo().getUsername(), ChatType.GROUP, "您已不在该群中");
                            if(message.getType() != MsgType.SHARE){
                                message.setAcked(true);
                                ChatManager.getInstance().updateMsgStateFail(message);
                            }
                        }else if("1021".equals(returnCode)){
                            ChatManager.getInstance().saveLocalChatCmd(message.getTo().getUsername(), "-1", ChatType.SINGLE, "该用户已离职，不能给他(她)发送消息");
                            message.setAcked(true);
                            ChatManager.getInstance().updateMsgStateFail(message);
                        }else if("1026".equals(returnCode)){
                            // Unlike the other failure codes, the notice text here is the server's
                            // ReturnMsg.
                            ChatManager.getInstance().saveLocalChatCmd("-1", message.getTo().getUsername(), ChatType.GROUP, returnMsg);
                            message.setAcked(true);
                            ChatManager.getInstance().updateMsgStateFail(message);
                        }
                    }
                    break;
            }
        } else if (frame instanceof PongWebSocketFrame) {
            LogUtils.d(TAG, "channelRead0>>>>>>接收到Pong");
        } else if (frame instanceof CloseWebSocketFrame) {
            // Closing here lets channelInactive run, which requests a reconnect.
            ch.close();
        } else if (frame instanceof BinaryWebSocketFrame) {
            LogUtils.d(TAG, "channelRead0>>>>>>接收到Binary");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogUtils.d(TAG, "exceptionCaught>>>>>>捕获服务器异常");
        cause.printStackTrace();
        // The promise is already done when a failure comes after a successful handshake, and
        // completing it again would throw, so only an unfinished handshake is failed.
        if (!handshakeFuture.isDone()) {
            handshakeFuture.setFailure(cause);
        }
        ctx.close();
    }

    /**
     * Called on ALL_IDLE, when neither reads nor writes happened within the configured time; the
     * server's pong is only logged in channelRead0.
     */
    protected void handleAllIdle(ChannelHandlerContext ctx) {
        LogUtils.d(TAG, "handleAllIdle>>>>>>发送ping心跳");
        ctx.writeAndFlush(new PingWebSocketFrame());
    }

    /**
     * Reader and writer idle events reach these hooks, which do nothing here and can be
     * overridden.
     */
    protected void handleReaderIdle(ChannelHandlerContext ctx) {
    }

    protected void handleWriterIdle(ChannelHandlerContext ctx) {
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        LogUtils.d(TAG, "------handlerAdded-----");
        // Runs when the handler joins the pipeline, before channelActive, so the promise exists
        // before the handshake can complete or fail.
        handshakeFuture = ctx.newPromise();
    }

    // 只要Handler加入Channel, 就获取Future
    public ChannelFuture handshakeFuture() {
        return handshakeFuture;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        LogUtils.d(TAG, "========读写变化========");
        // Only IdleStateEvent, raised by Netty's IdleStateHandler, is acted on; other events are
        // ignored.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            switch (event.state()) {
                case READER_IDLE:
                    LogUtils.d(TAG, "===服务端=== （Reader_IDLE 读超时）");
                    handleReaderIdle(ctx);
                    break;
                case WRITER_IDLE:
                    LogUtils.d(TAG, "===服务端=== （Reader_IDLE 写超时）");
                    handleWriterIdle(ctx);
                    break;
                case ALL_IDLE:
                    LogUtils.d(TAG, "===服务端=== （ALL_IDLE 读写超时）");
                    handleAllIdle(ctx);
                    break;
                default:
                    break;
            }
        }
    }

}
