package com.melvitix.mc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.demo.MCApplication;
import com.melvitix.mc.im.demo.broadcast.LoginMC;
import com.melvitix.mc.im.listener.ConnectionListener;
import com.melvitix.mc.im.manager.ChatManager;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.im.transport.LongConnectManager;
import com.melvitix.mc.im.transport.LongPollingManager;
import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.stubs.im.ImServer;
import com.melvitix.test.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The two other transports, which the host app can call instead of the WebSocket: the MINA long
 * connection (ChatManager.createLongConnect) and HTTP long polling (LoginMC.startLongPolling), each
 * against the replacement IM server after the usual login. The WebSocket is closed first, so what
 * arrives can only have come over the transport under test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImTransportsTest {

    private ImServer server;
    private Context context;

    @Before
    public void setUp() {
        server = ImServer.start();
        context = RuntimeEnvironment.getApplication();
        MC_IM.getInstance().init(context);
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().logout(null);
        server.stop();
    }

    private void login(String user) {
        ImTestSession.login(context, user);
        WebSocketClientManager.getInstance().close();
    }

    /** The ids of the messages waiting for the user, as that user's poll would list them. */
    private static List<String> waitingFor(String user) {
        JSONArray list = ImTestSession.post("queryMessageList", "{UserName:'" + user + "',SyncId:0}").getJSONArray("MsgList");
        List<String> ids = new ArrayList<>();
        for (Object o : list) {
            ids.add(((JSONObject) o).getString("MsgId"));
        }
        return ids;
    }

    private static MCMessage text(String to, String text) {
        MCMessage msg = MCMessage.createSendMessage(MsgType.TXT);
        msg.setChatType(ChatType.SINGLE);
        msg.setMsgKind(MsgKind.SINGLECHAT);
        msg.setTo(to);
        msg.setBody(new TextMessageBody(text));
        msg.setStatus(MsgStatus.INPROGRESS);
        ConversationManager.getInstance().saveMessage(msg);
        return msg;
    }

    private static void postFrom10002(String msgId, String text) {
        assertEquals("0000", ImTestSession.post("messageSend", "{UserName:'10002',MsgId:'" + msgId + "',FromUser:'10002',ToUser:'10001',"
                + "MsgKind:'60',MsgType:'TXT',MultiContent:{Text:'" + text + "'}}").getString("ReturnCode"));
    }

    /** MINA: the registered link sends a text (acked, queued for the friend) and receives the friend's text, which is stored. */
    @Test
    public void longConnectionSendsAndReceives() {
        login("10001");
        ChatManager.getInstance().createLongConnect(context);
        try {
            assertTrue(LongConnectManager.getInstance().isConnected());
            MCMessage sent = text("10002", "长连接发出");
            assertTrue(LongConnectManager.getInstance().sendMessage(sent));
            Await.until(() -> sent.getStatus() == MsgStatus.SUCCESS, 10000);
            assertEquals(MsgStatus.SUCCESS, DBManager.getInstance().queryMessageState(sent.getMsgId()));
            assertTrue(waitingFor("10002").contains(sent.getMsgId()));

            postFrom10002("tcp1", "长连接收到");
            // the receiving thread adds it to the conversation first, then writes it to the database
            Await.until(() -> DBManager.getInstance().queryMessage("tcp1") != null, 10000);
            assertEquals("长连接收到", ((TextMessageBody) ConversationManager.getInstance().getMessage("tcp1").getBody()).getMessage());
            assertEquals("李娜", ((TextMessageBody) DBManager.getInstance().queryMessage("tcp1").getBody()).getFromUserNick());
        } finally {
            ChatManager.getInstance().closeLongConnect();
        }
        Await.until(() -> !LongConnectManager.getInstance().isConnected(), 5000);
    }

    /** Polling: a sent text reaches the friend; the friend's text comes with a poll, is stored and confirmed (got). */
    @Test
    public void longPollingSendsAndReceives() throws Exception {
        login("10001");
        final AtomicInteger polls = new AtomicInteger();
        ChatManager.getInstance().setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected() {
                polls.incrementAndGet();
            }

            @Override
            public void onDisconnected(int errorCode) {
            }
        });
        LoginMC.getInstance().startLongPolling();
        try {
            MCMessage sent = text("10002", "轮询发出");
            LongPollingManager.getInstance().sendMessage(sent);
            Await.until(() -> sent.getStatus() == MsgStatus.SUCCESS, 10000);
            assertEquals(MsgStatus.SUCCESS, DBManager.getInstance().queryMessageState(sent.getMsgId()));
            assertTrue(waitingFor("10002").contains(sent.getMsgId()));

            // the first poll comes 10 s after the start
            Await.until(() -> polls.get() > 0, 20000);
            postFrom10002("poll1", "轮询收到");
            Await.until(() -> DBManager.getInstance().queryMessage("poll1") != null, 10000);
            assertNotNull(ConversationManager.getInstance().getMessage("poll1"));
            Await.until(() -> waitingFor("10001").isEmpty(), 5000);
        } finally {
            LongPollingManager.getInstance().logoutFlag = true;
            ChatManager.getInstance().setConnectionListener(null);
            // the loop ends after the poll in progress; no poll may reach a later test's session
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement e : t.getValue()) {
                    if (e.getClassName().startsWith(LongPollingManager.class.getName())) {
                        t.getKey().join(5000);
                        assertFalse(t.getKey().isAlive());
                        break;
                    }
                }
            }
        }
    }
}
