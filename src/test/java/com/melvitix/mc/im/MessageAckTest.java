/*
 * Checks how messageReturn frames settle a sent message, without a network or server. Each test
 * saves an INPROGRESS message for user u100, then writes a hand-built frame into a
 * WebSocketClientHandler on a Netty EmbeddedChannel. EmbeddedChannel runs the pipeline on the
 * calling thread, so the assertions can run as soon as writeInbound returns, with no waiting.
 * setUp opens a fresh session through ImTestSession.start, so saves and queries go to u100's
 * database, and tearDown logs it out again.
 */
package com.melvitix.mc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.demo.MCApplication;
import com.melvitix.mc.im.dict.Constant;
import com.melvitix.mc.im.lc.WebSocketClientHandler;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.ShareMessageBody;
import com.melvitix.mc.im.message.TextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker13;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

/**
 * messageReturn frames on the WebSocket settle the state of a sent message: 0000 delivered,
 * 1019 not a friend, 1023 not in the group, 1021 left the company, 1026 the server's own text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class MessageAckTest {

    /**
     * Created anew for each test around a single WebSocketClientHandler. Every frame written to it
     * is handled before writeInbound returns.
     */
    private EmbeddedChannel channel;

    @Before
    public void setUp() throws Exception {
        // start logs out any earlier session first, then loads u100's database, directories and
        // caches.
        ImTestSession.start("u100");
        // A handshaker that is already past the upgrade, so frames go straight to the dispatch.
        WebSocketClientHandshaker13 handshaker = new WebSocketClientHandshaker13(new URI("ws://localhost/ws"),
                WebSocketVersion.V13, null, true, new DefaultHttpHeaders(), 65536) {
            @Override
            public boolean isHandshakeComplete() {
                return true;
            }
        };
        channel = new EmbeddedChannel(new WebSocketClientHandler(handshaker));
    }

    @After
    public void tearDown() {
        // Logs u100 out, so the next test's start opens a clean session.
        ImTestSession.end();
    }

    /**
     * Saves an outgoing message under a fixed id, because the handler finds it by the MsgId in the
     * frame. The status is set to INPROGRESS, so any later change must come from the ack. The
     * message kind follows the chat type, and a SHARE message gets a ShareMessageBody instead of a
     * TextMessageBody.
     */
    private static MCMessage sent(String msgId, MsgType type, ChatType chatType, String to) {
        MCMessage msg = MCMessage.createSendMessage(type);
        msg.setMsgId(msgId);
        msg.setChatType(chatType);
        msg.setMsgKind(chatType == ChatType.GROUP ? MsgKind.GROUPCHAT : MsgKind.SINGLECHAT);
        msg.setTo(to);
        msg.setBody(type == MsgType.SHARE ? new ShareMessageBody("{title:t}") : new TextMessageBody("hi"));
        msg.setStatus(MsgStatus.INPROGRESS);
        ConversationManager.getInstance().saveMessage(msg);
        return msg;
    }

    private void ack(String msgId, String code, String returnMsg) {
        // The frame's JSON is built by string concatenation with no escaping, so msgId, code and
        // returnMsg must not contain quotes or backslashes.
        channel.writeInbound(new TextWebSocketFrame("{\"TransId\":\"messageReturn\",\"MsgId\":\"" + msgId
                + "\",\"ReturnCode\":\"" + code + "\",\"ReturnMsg\":\"" + returnMsg + "\"}"));
    }

    /**
     * Fails the test unless the conversation's last message is a CMD notice, then returns that
     * notice's text.
     */
    private static String lastText(String conversationId, boolean isGroup) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId, isGroup);
        MCMessage last = conversation.getLastMessage();
        assertEquals(MsgType.CMD, last.getType());
        return ((TextMessageBody) last.getBody()).getMessage();
    }

    @Test
    public void returnCodesSettleTheSentMessage() {
        // Code 0000 sets the message to SUCCESS and acked, both on the object and in the stored
        // row.
        MCMessage ok = sent("s1", MsgType.TXT, ChatType.SINGLE, "u200");
        ack("s1", "0000", "");
        assertEquals(MsgStatus.SUCCESS, ok.getStatus());
        assertTrue(ok.isAcked());
        MCMessage stored = DBManager.getInstance().queryMessage("s1");
        assertEquals(MsgStatus.SUCCESS, stored.getStatus());
        assertTrue(stored.isAcked());

        MCMessage notFriend = sent("s2", MsgType.TXT, ChatType.SINGLE, "u300");
        // Code 1019 fails the message and appends the NotIsFriend notice to u300's conversation.
        ack("s2", "1019", "");
        assertEquals(MsgStatus.FAIL, notFriend.getStatus());
        assertEquals(MsgStatus.FAIL, DBManager.getInstance().queryMessageState("s2"));
        assertEquals(Constant.NotIsFriend, lastText("u300", false));

        // A shared card keeps its state on 1019; only the notice is added.
        MCMessage share = sent("s3", MsgType.SHARE, ChatType.SINGLE, "u300");
        ack("s3", "1019", "");
        assertEquals(MsgStatus.INPROGRESS, share.getStatus());

        MCMessage left = sent("s4", MsgType.TXT, ChatType.SINGLE, "u400");
        // Code 1021 fails the message and appends the UserAlreadyLeave notice.
        ack("s4", "1021", "");
        assertEquals(MsgStatus.FAIL, left.getStatus());
        assertEquals(Constant.UserAlreadyLeave, lastText("u400", false));

        MCMessage custom = sent("s5", MsgType.TXT, ChatType.GROUP, "g1");
        // With code 1026 the notice text is the frame's ReturnMsg, taken as it is and appended to
        // group conversation g1.
        ack("s5", "1026", "群已禁言");
        assertEquals(MsgStatus.FAIL, custom.getStatus());
        assertEquals("群已禁言", lastText("g1", true));
    }

    @Test
    public void aFrameWithoutTransIdKeepsTheLinkOpen() {
        // A frame that has a ReturnCode but no TransId must not close the channel.
        channel.writeInbound(new TextWebSocketFrame("{\"ReturnCode\":\"0000\"}"));
        assertTrue(channel.isOpen());
    }
}
