/*
 * Exercises the message layer against the local database without a server. Each test runs inside a
 * session for user u100, opened in setUp and closed in tearDown. Incoming messages go through
 * receive, which decodes server JSON, marks it received and saves it through the conversation
 * manager. The tests then read those messages back through DBManager or a Conversation and compare
 * fields. Outgoing messages are built with createSendMessage and only encoded, never stored.
 * Groups and notices are written and read directly through DBManager, and ids turns a message list
 * into its ids so that order can be compared.
 */
package com.melvitix.mc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.demo.MCApplication;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.message.AitterMessageBody;
import com.melvitix.mc.im.message.GraphisMessageBody;
import com.melvitix.mc.im.message.ImageMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.MessageEncoder;
import com.melvitix.mc.im.message.NormalFileMessageBody;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.im.message.VideoMessageBody;
import com.melvitix.mc.im.message.VoiceMessageBody;
import com.melvitix.mc.im.util.MsgUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Messages from the server are decoded (MessageEncoder.ServerJson2Msg), stored in the chat table
 * (msg2Json) and read back (Json2Msg) by conversations; sent ones are encoded for the server
 * (msg2ServerJson).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class MessageStorageTest {

    @Before
    public void setUp() {
        // Every test runs as u100; the send test expects FromUser to be u100, which the message
        // takes from this session.
        ImTestSession.start("u100");
    }

    @After
    public void tearDown() {
        ImTestSession.end();
    }

    /**
     * Decodes one server message and saves it as an incoming message. The direction is set by hand
     * before saving, and every read-back assertion expects RECEIVE.
     */
    private static MCMessage receive(String json) {
        MCMessage msg = MessageEncoder.ServerJson2Msg(json);
        msg.setDirection(MsgDirection.RECEIVE);
        ConversationManager.getInstance().saveMessage(msg);
        return msg;
    }

    @Test
    public void everyServerMessageTypeIsStoredAndReadBack() {
        // One message per body type, covering single chat (kind 60), group chat with an @ list
        // (kind 61, addressed by GroupName instead of ToUser) and an article push (kind 81). The
        // ids are reused below to pull out type-specific fields.
        String[] server = {
            "{MsgKind:'60',MsgType:'TXT',MsgId:'t1',FromUser:'u200',ToUser:'u100',MultiContent:{Text:'你好',FromUserNick:'李四'}}",
            "{MsgKind:'60',MsgType:'IMAGE',MsgId:'i1',FromUser:'u200',ToUser:'u100',MultiContent:{FileName:'a.jpg',"
                + "RemoteUrl:'http://f/download.do?FileId=a.jpg',ThumbnailUrl:'http://f/download.do?FileId=tha.jpg'}}",
            "{MsgKind:'60',MsgType:'VOICE',MsgId:'v1',FromUser:'u200',ToUser:'u100',MultiContent:{FileName:'a.amr',"
                + "RemoteUrl:'http://f/download.do?FileId=a.amr',Length:3.6}}",
            "{MsgKind:'60',MsgType:'VIDEO',MsgId:'d1',FromUser:'u200',ToUser:'u100',MultiContent:{FileName:'a.mp4',"
                + "RemoteUrl:'http://f/download.do?FileId=a.mp4',ThumbnailUrl:'http://f/download.do?FileId=tha.mp4',Length:12}}",
            "{MsgKind:'60',MsgType:'FILE',MsgId:'f1',FromUser:'u200',ToUser:'u100',MultiContent:{FileName:'x1.pdf',"
                + "RemoteUrl:'http://f/download.do?FileId=x1.pdf',Length:2048,SrcFileName:'报告.pdf'}}",
            "{MsgKind:'60',MsgType:'SHARE',MsgId:'s1',FromUser:'u200',ToUser:'u100',MultiContent:{Text:'{title:标题}'}}",
            "{MsgKind:'61',MsgType:'AITTER',MsgId:'a1',FromUser:'u200',GroupName:'g1',MultiContent:{Text:'@我 开会',AitterList:['u100']}}",
            "{MsgKind:'81',MsgType:'GRAPHIS',MsgId:'p1',FromUser:'pa_news',ToUser:'u100',MultiContent:{Cover:'http://f/c.png',Title:'新平台上线',Id:'a1'}}",
        };
        for (String json : server) {
            MCMessage in = receive(json);
            // Reads the row back by id and compares it against the decoded message rather than
            // fixed values. That checks storage keeps what decoding produced, including the
            // display text that getMessageContent builds.
            MCMessage out = DBManager.getInstance().queryMessage(in.getMsgId());
            assertNotNull(json, out);
            assertEquals(json, in.getType(), out.getType());
            assertEquals(json, in.getChatType(), out.getChatType());
            assertEquals(json, in.getMsgKind(), out.getMsgKind());
            assertEquals(json, MsgDirection.RECEIVE, out.getDirection());
            assertEquals(json, in.getFrom().getUsername(), out.getFrom().getUsername());
            assertEquals(json, in.getTo().getUsername(), out.getTo().getUsername());
            assertEquals(json, MsgUtils.getMessageContent(in, null), MsgUtils.getMessageContent(out, null));
        }
        ImageMessageBody image = (ImageMessageBody) DBManager.getInstance().queryMessage("i1").getBody();
        assertEquals("a.jpg", image.getFileName());
        assertEquals("http://f/download.do?FileId=tha.jpg", image.getThumbnailUrl());
        // The server sent a voice length of 3.6 and 3 is expected, so the fraction is dropped on
        // the way in rather than rounded up to 4.
        assertEquals(3, ((VoiceMessageBody) DBManager.getInstance().queryMessage("v1").getBody()).getLength());
        VideoMessageBody video = (VideoMessageBody) DBManager.getInstance().queryMessage("d1").getBody();
        assertEquals(12, video.getLength());
        assertEquals("http://f/download.do?FileId=tha.mp4", video.getThumbnailUrl());
        NormalFileMessageBody file = (NormalFileMessageBody) DBManager.getInstance().queryMessage("f1").getBody();
        // For files, the server's Length becomes the file size and SrcFileName keeps the display
        // name, while FileName holds the stored name x1.pdf.
        assertEquals(2048, file.getFileSize());
        assertEquals("报告.pdf", file.getSrcFileName());
        AitterMessageBody aitter = (AitterMessageBody) DBManager.getInstance().queryMessage("a1").getBody();
        assertEquals(Arrays.asList("u100"), aitter.getAitterList());
        // A kind-61 message is filed as a group chat. Because u100 is in its AitterList, the
        // group's conversation is flagged as mentioning the current user.
        assertEquals(ChatType.GROUP, DBManager.getInstance().queryMessage("a1").getChatType());
        assertTrue(ConversationManager.getInstance().getConversation("g1", true).isAitterMe());
        GraphisMessageBody article = (GraphisMessageBody) DBManager.getInstance().queryMessage("p1").getBody();
        // Article fields are renamed on decoding: Id becomes the content id and Cover becomes the
        // remote URL.
        assertEquals("a1", article.getContentId());
        assertEquals("http://f/c.png", article.getRemoteUrl());
    }

    @Test
    public void sentMessagesCarryTheKindOfTheirChat() {
        // No sender is set here; FromUser u100 comes from the session, and with no chat type set
        // the message encodes as kind 60.
        MCMessage txt = MCMessage.createSendMessage(MsgType.TXT);
        txt.setTo("u200");
        txt.setBody(new TextMessageBody("hi"));
        JSONObject single = MessageEncoder.msg2ServerJson(txt);
        assertEquals("60", single.getString("MsgKind"));
        assertEquals("TXT", single.getString("MsgType"));
        assertEquals("u100", single.getString("FromUser"));
        assertEquals("u200", single.getString("ToUser"));
        assertEquals("hi", single.getJSONObject("MultiContent").getString("Text"));

        // Only the chat type changes between these encodings of the same message object: GROUP
        // gives kind 61 and MASSSEND gives kind 62.
        txt.setChatType(ChatType.GROUP);
        assertEquals("61", MessageEncoder.msg2ServerJson(txt).getString("MsgKind"));
        txt.setChatType(ChatType.MASSSEND);
        assertEquals("62", MessageEncoder.msg2ServerJson(txt).getString("MsgKind"));

        MCMessage file = MCMessage.createSendMessage(MsgType.FILE);
        file.setTo("u200");
        NormalFileMessageBody body = new NormalFileMessageBody("x1.pdf", "http://f/x1.pdf");
        body.setFileSize(2048);
        body.setSrcFileName("报告.pdf");
        file.setBody(body);
        JSONObject multi = MessageEncoder.msg2ServerJson(file).getJSONObject("MultiContent");
        assertEquals("x1.pdf", multi.getString("FileName"));
        // On sending, the file size travels in MultiContent.Length, the same field that decoding
        // reads it from in the first test.
        assertEquals(2048L, (long) multi.getLong("Length"));
        assertEquals("报告.pdf", multi.getString("SrcFileName"));
    }

    @Test
    public void conversationsPageOlderMessagesAndKeepTheirUnreadCount() {
        // Writes 25 messages, m1 to m25, in order. Each has the text 第i条 so that one can later be
        // found by search.
        for (int i = 1; i <= 25; i++) {
            receive("{MsgKind:'60',MsgType:'TXT',MsgId:'m" + i + "',FromUser:'u200',ToUser:'u100',MultiContent:{Text:'第" + i + "条'}}");
        }
        // A fresh start (as after a restart) loads the newest page only, and the unread state.
        ConversationManager.getInstance().clear();
        // Clearing and reloading drops the in-memory conversations, so the state comes only from
        // storage. The newest 20 of 25 load, which makes m6 the first loaded message, while the
        // unread count covers all 25 and the oldest unread id is m1.
        ConversationManager.getInstance().loadAllConversations();
        Conversation conversation = ConversationManager.getInstance().getAllConversations().get("u200");
        assertEquals(20, conversation.getMsgCount());
        assertEquals("m6", conversation.getMessage(0).getMsgId());
        assertEquals(25, conversation.getUnreadMsgCount());
        assertEquals("m1", conversation.getUnreadMsgMinId());

        // -1: from the given message up to the first loaded one.
        List<MCMessage> gap = conversation.loadMoreMsgFromDB("m3", -1);
        // m3 through m5 come back: m3 itself is included, and the load stops before m6, the first
        // message already loaded.
        assertEquals(Arrays.asList("m3", "m4", "m5"), ids(gap));
        // A page: the messages before the given one.
        List<MCMessage> page = conversation.loadMoreMsgFromDB("m3", 20);
        // A page of 20 before m3 holds only m1 and m2, since nothing older exists. Both loads were
        // added to the conversation: 20 + 3 + 2 gives 25, with m1 now first.
        assertEquals(Arrays.asList("m1", "m2"), ids(page));
        assertEquals("m1", conversation.getMessage(0).getMsgId());
        assertEquals(25, conversation.getMsgCount());

        // The reset must reach storage: after clear, the conversation is rebuilt from the database
        // and still shows 0 unread.
        conversation.resetUnreadMsgCount();
        ConversationManager.getInstance().clear();
        assertEquals(0, ConversationManager.getInstance().getConversation("u200", false).getUnreadMsgCount());

        // 第17条 matches only m17 among 第1条 to 第25条. After removeMessage the row is gone and the
        // search no longer finds it, so removal also updates what the search reads.
        assertEquals(Arrays.asList("m17"), ids(DBManager.getInstance().querySearchMessage("第17条")));
        ConversationManager.getInstance().getConversation("u200", false).removeMessage("m17", null);
        assertNull(DBManager.getInstance().queryMessage("m17"));
        assertTrue(DBManager.getInstance().querySearchMessage("第17条").isEmpty());
    }

    @Test
    public void groupMembersAreAddedAndRemovedInPlaceAndStored() {
        Group group = new Group("g1");
        group.setOwner("u100");
        group.setMembersname(new java.util.ArrayList<String>(Arrays.asList("u100", "u200")));
        DBManager.getInstance().saveGroup(group);

        // u200 is already a member and is not added twice, and u300 is appended after the existing
        // names, giving u100, u200, u300. The group object's own list is changed in place, and
        // that is what the assertion reads.
        DBManager.getInstance().updateGroup(group, Arrays.asList("u300", "u200"), 0);
        assertEquals(Arrays.asList("u100", "u200", "u300"), group.getMembersname());
        // With 1 the given names are taken out, leaving u100 and u300 in their original order.
        DBManager.getInstance().updateGroup(group, Arrays.asList("u200"), 1);
        assertEquals(Arrays.asList("u100", "u300"), group.getMembersname());
        group.setNick("项目组");
        // No member list is passed here; this call is what the stored nick is read back from.
        DBManager.getInstance().updateGroup(group, null, 2);

        // Read back from storage, the members, the nick and a member count of 2 match the
        // in-memory group after both member changes.
        Group stored = DBManager.getInstance().queryGroupByGroupName("g1");
        assertEquals(Arrays.asList("u100", "u300"), stored.getMembersname());
        assertEquals("项目组", stored.getGroupChatNick());
        assertEquals(2, stored.getMemberCount());
    }

    @Test
    public void noticesAreListedByKind() {
        // Notices are decoded like chat messages but saved with saveNoticeMessage. One has kind
        // 82; the other has kind 50, and its content carries ReqUser and Reason instead of Text.
        MCMessage sys = MessageEncoder.ServerJson2Msg("{MsgKind:'82',MsgType:'TXT',MsgId:'n1',FromUser:'admin',ToUser:'u100',MultiContent:{Text:'系统维护'}}");
        MCMessage req = MessageEncoder.ServerJson2Msg("{MsgKind:'50',MsgType:'TXT',MsgId:'n2',FromUser:'u300',ToUser:'u100',MultiContent:{ReqUser:'u300',Reason:'r'}}");
        DBManager.getInstance().saveNoticeMessage(sys);
        DBManager.getInstance().saveNoticeMessage(req);

        // Querying by SYSMSG's ordinal returns only n1, so the kind-50 notice is not listed under
        // it. That notice is still stored, as queryMessageIsExist shows.
        List<MCMessage> box = MC_IM.getInstance().getNoticeManager().queryNoticeMsgByMsgKind(MsgKind.SYSMSG.ordinal());
        assertEquals(Arrays.asList("n1"), ids(box));
        // The notice body exposes its content as a JSON object, and Text is read from it.
        assertEquals("系统维护", ((com.melvitix.mc.im.message.NoticeMessageBody) box.get(0).getBody()).getMessage().getString("Text"));
        assertTrue(DBManager.getInstance().queryMessageIsExist("n2"));
    }

    /**
     * Maps messages to their ids in the same order, so lists can be compared with assertEquals.
     */
    private static List<String> ids(List<MCMessage> messages) {
        List<String> ids = new java.util.ArrayList<String>();
        for (MCMessage message : messages) {
            ids.add(message.getMsgId());
        }
        return ids;
    }
}
