/*
 * Runs the IM engine end to end against a local ImServer. Each test logs a seeded user in through
 * ImTestSession.login, which returns only after the login callback has fired and the WebSocket
 * reports connected. The test then acts through the MC_IM managers, or posts other users' requests
 * to the server's HTTP API with ImTestSession.post. Deliveries, acks and storage happen on other
 * threads, so most checks poll with Await.until for up to ten seconds until the result shows in
 * memory and then in DBManager. Every test gets a fresh server and a re-initialised MC_IM, and
 * teardown logs out before stopping the server.
 */
package com.melvitix.mc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.callback.IMCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.InviteMsgStatus;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.Tag;
import com.melvitix.mc.im.datamodel.TopUser;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.demo.MCApplication;
import com.melvitix.mc.im.dict.Constant;
import com.melvitix.mc.im.local.LocalUserInfo;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.message.InviteMessage;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.NormalFileMessageBody;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.mc.im.util.MediaUtils;
import com.melvitix.stubs.im.ImServer;
import com.melvitix.test.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The IM engine against the replacement IM server (seed users in stubs/data/im-seed.json): login as
 * the host app does it (LoginMC.loginMessageCenter), the WebSocket link, sending with acks, revoke,
 * friend requests and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImEngineJobsTest {

    /**
     * Started anew for each test in setUp and stopped in tearDown, so every test begins from the
     * server's seed data.
     */
    private ImServer server;
    private Context context;

    @Before
    public void setUp() {
        server = ImServer.start();
        // The Robolectric application context, which is the MCApplication named in @Config; the
        // login helper, the file paths and LocalUserInfo all use it.
        context = RuntimeEnvironment.getApplication();
        // MCApplication read the mc.im.* addresses before this test's server was up.
        MC_IM.getInstance().init(context);
    }

    @After
    public void tearDown() {
        // Runs even when a test has already logged out, as
        // loginSyncsContactsAndDeliversOfflineMessages does, so a second logout with a null
        // callback follows the first. It runs before the server stops so that no session or link
        // outlives this test's server.
        SessionManager.getInstance().logout(null);
        server.stop();
    }

    private void login(String user) {
        ImTestSession.login(context, user);
    }

    /**
     * Sends a single-chat text and returns the same object the engine updates, so callers can poll
     * getStatus() on it. Passing a null callback leaves that status as the only signal of success
     * or failure.
     */
    private static MCMessage text(String to, String text) {
        MCMessage msg = MCMessage.createSendMessage(MsgType.TXT);
        msg.setChatType(ChatType.SINGLE);
        msg.setMsgKind(MsgKind.SINGLECHAT);
        msg.setTo(to);
        msg.setBody(new TextMessageBody(text));
        // The message is added to the recipient's conversation before sending, so that
        // conversation already holds it when its state changes and when a failure notice is
        // appended after it.
        MC_IM.getInstance().getChatManager().getConversation(to).addMessage(msg);
        MC_IM.getInstance().getChatManager().sendMessage(msg, null);
        return msg;
    }

    /** Login syncs friends, groups and tags, the link delivers the offline message; logout ends it all. */
    @Test
    public void loginSyncsContactsAndDeliversOfflineMessages() {
        login("10001");
        // Contact sync is treated as finished only when 10002 is both cached and flagged as a
        // friend and the item_new_friends user entry also exists.
        Await.until(() -> {
            User li = MC_IM.getInstance().getUserManager().getUser("10002");
            return li != null && li.isFriend() && MC_IM.getInstance().getUserManager().getUser("item_new_friends") != null;
        }, 10000);
        // Read from the database rather than the cache, which shows that the synced contacts were
        // also written to storage.
        assertEquals("李娜", DBManager.getInstance().queryAllUsers().get("10002").getNick());
        Await.until(() -> !MC_IM.getInstance().getGroupManager().getAllGroups().isEmpty()
                && !MC_IM.getInstance().getTagManager().getAllTags().isEmpty(), 10000);

        // The count must be exactly 1: the single offline message waiting for 10001 from 10002,
        // with no duplicate from the link.
        Await.until(() -> ConversationManager.getInstance().getAllConversations().get("10002") != null
                && ConversationManager.getInstance().getAllConversations().get("10002").getMsgCount() == 1, 10000);
        Conversation conversation = ConversationManager.getInstance().getAllConversations().get("10002");
        assertEquals("明天上午十点项目例会，别忘了带周报", ((TextMessageBody) conversation.getLastMessage().getBody()).getMessage());
        // The message arrived while no chat was open, so it counts as unread.
        assertEquals(1, conversation.getUnreadMsgCount());
        // The stored message can be found by a substring of its text, so it was written to the
        // searchable message store as well as the conversation.
        assertEquals(1, DBManager.getInstance().querySearchMessage("项目例会").size());
        assertEquals("10001", LocalUserInfo.getInstance(context).getUserInfo("username"));

        // The four checks below each cover one part of the session that logout must clear: the
        // login flag, the link, the stored username and the in-memory conversations.
        SessionManager.getInstance().logout(null);
        assertFalse(MC_IM.isLogin);
        assertFalse(WebSocketClientManager.getInstance().isConnected());
        assertEquals("", LocalUserInfo.getInstance(context).getUserInfo("username"));
        assertTrue(ConversationManager.getInstance().getAllConversations().isEmpty());
    }

    /** A text to a friend is acknowledged (0000); one to a colleague who has left fails (1021) with a notice. */
    @Test
    public void sentTextsAreAcknowledged() {
        login("10001");
        MCMessage toFriend = text("10003", "下午三点开会");
        // 10003 is a friend, so the server acks the message and its in-memory status turns
        // SUCCESS.
        Await.until(() -> toFriend.getStatus() == MsgStatus.SUCCESS, 10000);
        // The state is also written to the database, not only to the object.
        assertEquals(MsgStatus.SUCCESS, DBManager.getInstance().queryMessageState(toFriend.getMsgId()));

        MCMessage toLeaver = text("10005", "报销单请审批");
        // 10005 has left, so the ack fails the message.
        Await.until(() -> toLeaver.getStatus() == MsgStatus.FAIL, 10000);
        // The notice is appended to the same conversation after the failed text, so it is that
        // conversation's last message.
        MCMessage notice = ConversationManager.getInstance().getAllConversations().get("10005").getLastMessage();
        assertEquals(MsgType.CMD, notice.getType());
        assertEquals(Constant.UserAlreadyLeave, ((TextMessageBody) notice.getBody()).getMessage());
    }

    /** A friend's message arrives while I am online; when the friend revokes it, it becomes a revoke line. */
    @Test
    public void liveMessageArrivesAndIsRevoked() throws Exception {
        login("10001");
        // Sent as 10002 to 10001; the server answers 0000 and pushes message p1 over 10001's link.
        assertEquals("0000", ImTestSession.post("messageSend", "{UserName:'10002',MsgId:'p1',FromUser:'10002',ToUser:'10001',"
                + "MsgKind:'60',MsgType:'TXT',MultiContent:{Text:'在吗'}}").getString("ReturnCode"));
        Await.until(() -> ConversationManager.getInstance().getMessage("p1") != null, 10000);
        MCMessage live = ConversationManager.getInstance().getMessage("p1");
        // The body carries the sender's nick as it is stored in the contacts.
        assertEquals("李娜", ((TextMessageBody) live.getBody()).getFromUserNick());
        // stored by a pool thread after it is shown
        Await.until(() -> DBManager.getInstance().queryMessage("p1") != null, 10000);

        // A revoke request for p1 from its own sender, with IsGroup '0' marking it as a one-to-one
        // chat.
        assertEquals("0000", ImTestSession.post("revertMsg", "{UserName:'10002',MsgId:'p1',ToUser:'10001',FromUser:'10002',"
                + "MsgType:'REVOKE',MsgKind:'60',MultiContent:{IsGroup:'0',MsgId:'p1'}}").getString("ReturnCode"));
        // Waits for the stored row because it changes after the in-memory one; the assertions
        // below then read the in-memory copy.
        Await.until(() -> DBManager.getInstance().queryMessage("p1").getType() == MsgType.REVOKE, 10000);
        // The object fetched earlier is changed in place: both its type and its body text are
        // replaced.
        assertEquals(MsgType.REVOKE, live.getType());
        assertEquals(Constant.SingleRevertMsg, ((TextMessageBody) live.getBody()).getMessage());
    }

    /** A file is uploaded and then sent under the server's name; a friend's picture arrives and its thumbnail is fetched. */
    @Test
    public void filesAreUploadedAndPicturesDownloaded() throws Exception {
        login("10001");
        File report = new File(context.getCacheDir(), "周报.txt");
        // A small UTF-8 file in the cache directory gives the upload real bytes.
        Files.write(report.toPath(), "本周完成工时日历联调".getBytes(StandardCharsets.UTF_8));
        MCMessage file = MCMessage.createSendMessage(MsgType.FILE);
        file.setChatType(ChatType.SINGLE);
        file.setMsgKind(MsgKind.SINGLECHAT);
        file.setTo("10003");
        file.setBody(new NormalFileMessageBody(report));
        MC_IM.getInstance().getChatManager().getConversation("10003").addMessage(file);
        MC_IM.getInstance().getChatManager().sendMessage(file, null);
        // SUCCESS comes only after the upload and the send that follows it have both completed.
        Await.until(() -> file.getStatus() == MsgStatus.SUCCESS, 10000);
        // After the upload the body holds the name the server gave the file, which starts with the
        // sender's id followed by an underscore.
        assertTrue(((NormalFileMessageBody) file.getBody()).getFileName().startsWith("10001_"));

        // An IMAGE message from 10002 that names a file by its FileName.
        assertEquals("0000", ImTestSession.post("messageSend", "{UserName:'10002',MsgId:'p2',FromUser:'10002',ToUser:'10001',"
                + "MsgKind:'60',MsgType:'IMAGE',MultiContent:{FileName:'avatar_10002.png'}}").getString("ReturnCode"));
        // Waits for the status as well as the message, since the picture message turns SUCCESS
        // only after it has arrived.
        Await.until(() -> ConversationManager.getInstance().getMessage("p2") != null
                && ConversationManager.getInstance().getMessage("p2").getStatus() == MsgStatus.SUCCESS, 10000);
        // The thumbnail must exist on disk and be non-empty, which proves the download wrote
        // bytes.
        assertTrue(new File(MediaUtils.getThumbnailImagePath1("avatar_10002.png")).length() > 0);
    }

    /** A new group is stored with its members; a member's rename arrives as notice 56, a group message in its conversation. */
    @Test
    public void groupIsCreatedRenamedAndChattedIn() throws Exception {
        login("10001");
        // The member list needs the cached User object, so this waits until contact sync has
        // stored 10002.
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("10002") != null, 10000);
        List<User> members = new ArrayList<User>();
        members.add(MC_IM.getInstance().getUserManager().getUser("10002"));
        // A one-element array lets the anonymous callback hand the created group back to the test
        // thread.
        final Group[] created = {null};
        // The Group is returned at once, while onSuccess fires later. The test waits for the
        // callback before reading the group's name and stored data.
        Group group = MC_IM.getInstance().getGroupManager().createPrivateGroup(members, -1, new IMCallBack() {
            @Override
            public void onSuccess(Object result) {
                created[0] = (Group) result;
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(code + " " + error);
            }
        });
        Await.until(() -> created[0] != null, 10000);
        // The group name acts as the key for the database row, the group conversation and the
        // server requests below.
        String name = group.getGroupName();
        // The stored member list has the creator first, then the invited member.
        assertEquals(Arrays.asList("10001", "10002"), DBManager.getInstance().queryGroupByGroupName(name).getMembersname());
        // Passing true opens the group conversation, whose last message is the invitation notice
        // naming the invitee's nick and department.
        MCMessage invited = ConversationManager.getInstance().getConversation(name, true).getLastMessage();
        assertEquals("您已邀请 \"李娜---研发一部\" 加入群聊", ((TextMessageBody) invited.getBody()).getMessage());

        assertEquals("0000", ImTestSession.post("modifyGroupNick", "{UserName:'10002',GroupName:'" + name + "',Nick:'周会'}").getString("ReturnCode"));
        // The rename pushed by the server is applied to the database row first; the check that
        // follows reads the same nick from the in-memory group.
        Await.until(() -> "周会".equals(DBManager.getInstance().queryGroupByGroupName(name).getNick()), 10000);
        assertEquals("周会", MC_IM.getInstance().getGroupManager().getGroup(name).getGroupChatNick());

        // A group message from 10002 with the group name as ToUser and MsgKind '61'; the wait
        // below covers both the group conversation and the database.
        assertEquals("0000", ImTestSession.post("messageSend", "{UserName:'10002',MsgId:'g1',FromUser:'10002',ToUser:'" + name
                + "',MsgKind:'61',MsgType:'TXT',MultiContent:{Text:'周五下午开会'}}").getString("ReturnCode"));
        Await.until(() -> ConversationManager.getInstance().getConversation(name, true).getMessage("g1") != null
                && DBManager.getInstance().queryMessage("g1") != null, 10000);
        // The stored copy keeps the GROUP chat type, so it was filed as a group message.
        assertEquals(ChatType.GROUP, DBManager.getInstance().queryMessage("g1").getChatType());
    }

    /** A tag is created on the server and stored; a mass text to it is acknowledged and kept in the mass-send box. */
    @Test
    public void tagIsCreatedAndMassTextSentToIt() {
        login("10001");
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("10003") != null, 10000);
        // the tag list synced at login replaces the stored one: wait for it (项目组) first
        Await.until(() -> !DBManager.getInstance().queryAllTags().isEmpty(), 10000);
        List<User> members = new ArrayList<User>();
        members.add(MC_IM.getInstance().getUserManager().getUser("10002"));
        members.add(MC_IM.getInstance().getUserManager().getUser("10003"));
        final boolean[] done = {false};
        MC_IM.getInstance().getTagManager().createTag("周报", members, ImTestSession.doneIn(done));
        Await.until(() -> done[0], 10000);
        Tag tag = null;
        for (Tag t : DBManager.getInstance().queryAllTags().values()) {
            if ("周报".equals(t.getTagName())) {
                tag = t;
            }
        }
        assertEquals(Arrays.asList("10002", "10003"), tag.getMembersname());

        MCMessage mass = MCMessage.createSendMessage(MsgType.TXT);
        mass.setChatType(ChatType.MASSSEND);
        mass.setMsgKind(MsgKind.MASSSENDMSG);
        mass.setTo(String.valueOf(tag.getTagId()));
        TextMessageBody body = new TextMessageBody("请周五前提交周报");
        body.setMassMembers(tag.getMembersname());
        mass.setBody(body);
        MC_IM.getInstance().getChatManager().getConversation(ConversationManager.MASS_SEND).addMessage(mass);
        MC_IM.getInstance().getChatManager().sendMessage(mass, null);
        Await.until(() -> mass.getStatus() == MsgStatus.SUCCESS, 10000);
        MCMessage stored = DBManager.getInstance().queryMessage(mass.getMsgId());
        assertEquals(ChatType.MASSSEND, stored.getChatType());
        assertEquals(Arrays.asList("10002", "10003"), ((TextMessageBody) stored.getBody()).getMassMembers());
    }

    /** A friend request arrives as notice 50 and is kept as an invitation; accepting it makes a friend. */
    @Test
    public void friendRequestIsReceivedAndAccepted() throws Exception {
        login("10001");
        assertEquals("0000", ImTestSession.post("addFriendReq", "{UserName:'13800000009',FriendName:'10001',Reason:'刘洋|||你好|'}")
                .getString("ReturnCode"));
        // The invitation is stored first, then the requester's profile is fetched and cached.
        Await.until(() -> invite("13800000009") != null
                && MC_IM.getInstance().getUserManager().getUser("13800000009") != null, 10000);
        InviteMessage invite = invite("13800000009");
        assertEquals(InviteMsgStatus.BEINVITEED, invite.getStatus());
        assertFalse(MC_IM.getInstance().getUserManager().getUser("13800000009").isFriend());
        assertTrue(MC_IM.getInstance().getUserManager().getUnReadContact() >= 1);

        MC_IM.getInstance().getUserManager().acceptContactApply(invite, null);
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("13800000009").isFriend(), 10000);
        assertEquals(InviteMsgStatus.AGREED, invite("13800000009").getStatus());
        assertTrue(DBManager.getInstance().queryAllUsers().get("13800000009").isFriend());
    }

    /** The public accounts I follow are fetched (a request without parameters) and stored. */
    @Test
    public void followedPublicAccountsAreStored() {
        login("10001");
        MC_IM.getInstance().getPublicNumManager().getPNumsFromServer();
        Await.until(() -> MC_IM.getInstance().getPublicNumManager().getPNum("pa_news") != null, 10000);
        assertEquals("公司新闻", DBManager.getInstance().queryAllPNums().get("pa_news").getNick());
    }

    /** Deleting a friend removes the contact, the chat, the pin and the tag membership. */
    @Test
    public void deletedFriendLeavesNoTrace() {
        login("10001");
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("10003") != null
                && MC_IM.getInstance().getTagManager().getTag(1) != null, 10000);
        MCMessage hello = text("10003", "你好");
        Await.until(() -> hello.getStatus() == MsgStatus.SUCCESS, 10000);
        TopUser pin = new TopUser();
        pin.setUserName("10003");
        pin.setTime(System.currentTimeMillis());
        MC_IM.getInstance().getUserManager().saveTopUser(pin);
        assertTrue(MC_IM.getInstance().getUserManager().getTopUsers().containsKey("10003"));

        final boolean[] done = {false};
        MC_IM.getInstance().getUserManager().deleteContact("10003", ImTestSession.doneIn(done));
        Await.until(() -> done[0], 10000);
        assertFalse(MC_IM.getInstance().getUserManager().getUser("10003").isFriend());
        assertFalse(DBManager.getInstance().queryAllUsers().containsKey("10003"));
        assertNull(ConversationManager.getInstance().getMessage(hello.getMsgId()));
        assertNull(DBManager.getInstance().queryMessage(hello.getMsgId()));
        assertFalse(MC_IM.getInstance().getUserManager().getTopUsers().containsKey("10003"));
        assertEquals(Arrays.asList("10002"), MC_IM.getInstance().getTagManager().getTag(1).getMembersname());
    }

    private static InviteMessage invite(String from) {
        for (InviteMessage invite : MC_IM.getInstance().getUserManager().getInviteMessageList()) {
            if (from.equals(invite.getFrom())) {
                return invite;
            }
        }
        return null;
    }
}
