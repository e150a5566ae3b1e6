/*
 * Covers the chat screen against the test server, with an ImPeer logged in as 10002 for the whole
 * of each test to send and receive. Most tests open a chat with that peer through ImDemoApp, type
 * into the input, press send and wait for the message status to turn SUCCESS or FAIL. Message
 * actions go through menu, which replays the long-press menu by hand. It starts ShowMenuActivity
 * with the captured intent, clicks an entry and feeds the menu's result back to the chat.
 */
package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.activity.SingleSelectContactActivity;
import com.melvitix.mc.im.demo.activity.UserInfoActivity;
import com.melvitix.mc.im.demo.support.ShowMenuActivity;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.test.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A chat opened from the conversation list; send, receive, acks, revoke, forward. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImChatTest {
    @Rule
    public final ImDemoApp.Server server = new ImDemoApp.Server();
    /**
     * Connected before every test and closed after it, so each test has a live peer 10002.
     */
    private ImPeer lina;

    @Before
    public void setUp() {
        lina = ImPeer.connect("10002");
    }

    @After
    public void tearDown() {
        lina.close();
    }

    @Test
    public void emptyTextIsNotSent_textIsAckedAndReachesThePeer_andPeerTextShowsInTheChat() {
        ChatActivity chat = ImDemoApp.openChatWithLina(lina, "李娜");
        EditText input = chat.findViewById(R.id.et_sendmessage);
        // cleared input: the send button gives way to "more", and a send adds no message
        input.setText("草稿");
        // Typing and then clearing the input is what hides the send button. The button is still
        // clicked while GONE, and the unchanged message count shows that an empty input sends
        // nothing.
        input.setText("");
        assertEquals(View.GONE, chat.findViewById(R.id.btn_send).getVisibility());
        int count = chat.conversation.getMsgCount();
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(count, chat.conversation.getMsgCount());

        input.setText("收到，明天见");
        chat.findViewById(R.id.btn_send).performClick();

        // Delivery to the peer and the local status are awaited separately; the conversation's
        // last message is the one just sent.
        Await.until(() -> lina.hasReceivedText("收到，明天见"), 15000);
        MCMessage sent = chat.conversation.getLastMessage();
        Await.until(() -> sent.getStatus() == MsgStatus.SUCCESS, 15000);

        lina.sendText("10001", "好的");
        ListView messages = chat.findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(messages, "好的") >= 0, 15000);
        assertTrue(ImDemoApp.listText(messages).contains("收到，明天见"));
    }

    /** The row view of the newest message (bound as the list shows it). */
    private static android.view.View lastRow(ChatActivity chat) {
        ListView messages = chat.findViewById(R.id.list);
        // Passing null as the convert view makes the adapter build and bind a fresh row for the
        // last position, independent of what the list currently shows.
        return messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
    }

    /** Long-presses a message, picks a menu entry on ShowMenuActivity and hands its result back. */
    private static void menu(ChatActivity chat, android.view.View pressed, int entry) {
        pressed.performLongClick();
        // Under Robolectric the started activity does not run by itself. So the pending request is
        // read back, the menu is started by hand with its intent, and its result is delivered to
        // the chat.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        ShowMenuActivity menu = ImDemoApp.start(ShowMenuActivity.class, request.intent);
        menu.findViewById(entry).performClick();
        shadowOf(chat).receiveResult(request.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
    }

    @Test
    public void revokeASentMessage_refusedAfterTwoMinutes() {
        ChatActivity chat = ImDemoApp.openChatWithLina(lina, "李娜");
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("这条发错了");
        chat.findViewById(R.id.btn_send).performClick();
        MCMessage sent = chat.conversation.getLastMessage();
        Await.until(() -> sent.getStatus() == MsgStatus.SUCCESS, 15000);

        // older than two minutes: refused on the phone, nothing changes
        long sentAt = sent.getMsgTime();
        // 121000 ms is two minutes and one second, just past the limit, so revoking is refused on
        // the phone. The real send time is kept so it can be restored afterwards.
        sent.setMsgTime(System.currentTimeMillis() - 121000L);
        menu(chat, lastRow(chat).findViewById(R.id.tv_chatcontent), R.id.rl_revert);
        assertEquals("发送时间超过2分钟的消息，不能被撤回", ShadowToast.getTextOfLatestToast());
        assertEquals(MsgType.TXT, chat.conversation.getLastMessage().getType());

        // Back within two minutes, the same revoke succeeds: the message turns into a REVOKE
        // locally, and a REVOKE reaches the peer.
        sent.setMsgTime(sentAt);
        menu(chat, lastRow(chat).findViewById(R.id.tv_chatcontent), R.id.rl_revert);
        Await.until(() -> chat.conversation.getLastMessage().getType() == MsgType.REVOKE, 15000);
        Await.until(() -> lina.hasReceivedType("REVOKE"), 15000);
    }

    @Test
    public void forwardAMessageToAnotherFriend() {
        ChatActivity chat = ImDemoApp.openChatWithLina(lina, "李娜");
        ListView messages = chat.findViewById(R.id.list);
        // The row holding 在吗 is found by its text, and that row's content view is what gets
        // long-pressed.
        int row = ImDemoApp.rowWith(messages, "在吗");
        menu(chat, messages.getAdapter().getView(row, null, messages).findViewById(R.id.tv_chatcontent), R.id.rl_forward);

        SingleSelectContactActivity select = ImDemoApp.open(chat, SingleSelectContactActivity.class);
        ListView contacts = select.findViewById(R.id.list);
        int wang = ImDemoApp.rowWith(contacts, "王强");
        // performItemClick needs a row view, so one is built from the adapter for the matching
        // position.
        contacts.performItemClick(contacts.getAdapter().getView(wang, null, contacts), wang, wang);

        ChatActivity withWang = ImDemoApp.open(select, ChatActivity.class);
        // Picking the contact opens a chat with 10003. There the forwarded copy is the last
        // message, and it must reach SUCCESS with the original text.
        assertEquals("10003", withWang.toChat.getUsername());
        MCMessage forwarded = withWang.conversation.getLastMessage();
        Await.until(() -> forwarded.getStatus() == MsgStatus.SUCCESS, 15000);
        assertEquals("在吗", ((TextMessageBody) forwarded.getBody()).getMessage());
    }

    @Test
    public void messageToAColleagueWhoLeftFails_andTheMarkOffersToResend() {
        ImDemoApp.login("10001", "zw123456");
        // The user 10005 is awaited in the user manager before the contact tab is used, so the
        // list row and the profile are available. The send then fails, and the status mark on its
        // row becomes visible.
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("10005") != null, 15000);
        MCFragment.instance.getView().findViewById(R.id.tv_tab_contact).performClick();
        ListView contacts = MCFragment.instance.contactFrag.getView().findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(contacts, "赵敏") >= 0, 5000);
        ImDemoApp.clickRow(contacts, "赵敏");
        UserInfoActivity profile = ImDemoApp.open(MCFragment.instance.getActivity(), UserInfoActivity.class);
        profile.findViewById(R.id.btn_sendmsg).performClick();
        ChatActivity chat = ImDemoApp.open(profile, ChatActivity.class);

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("报销单请审批");
        chat.findViewById(R.id.btn_send).performClick();
        MCMessage sent = chat.conversation.getLastMessage();
        Await.until(() -> sent.getStatus() == MsgStatus.FAIL, 15000);
        ListView messages = chat.findViewById(R.id.list);
        View mark = messages.getAdapter().getView(ImDemoApp.rowWith(messages, "报销单请审批"), null, messages).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // Tapping the mark and confirming flags the same message object for resend, and it is
        // expected to end in FAIL again.
        mark.performClick();
        ImDemoApp.confirmDialog();
        assertTrue(sent.isResend());
        Await.until(() -> sent.getStatus() == MsgStatus.FAIL, 15000);
    }
}
