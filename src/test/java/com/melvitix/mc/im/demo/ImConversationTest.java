/*
 * Exercises the conversation list of logged-in user 10001 against the replacement server that the
 * rule starts. In setUp, peer 10002 and then peer 10003 each send one text, so the list holds two
 * chats and the later one sits at row 0. One test pins the older chat through its settings screen,
 * then clears that chat's messages. The other test types a query into local search and follows a
 * hit into its chat. Each screen after a click is started from the intent that the previous
 * activity recorded, so screens have to be opened in the order the app launches them.
 */
package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.ImMainActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.activity.SearchActivity;
import com.melvitix.mc.im.demo.activity.SingleSettingActivity;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.test.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The conversation list with pinned chats, clearing a chat, local search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImConversationTest {
    @Rule
    public final ImDemoApp.Server server = new ImDemoApp.Server();
    private ImPeer lina;
    private ImPeer wang;
    private ImMainActivity main;

    /** 张伟 is logged in; 李娜 writes first, then 王强, so 王强's chat is the newest. */
    @Before
    public void setUp() {
        lina = ImPeer.connect("10002");
        wang = ImPeer.connect("10003");
        main = ImDemoApp.login("10001", "zw123456");
        lina.sendText("10001", "周五例会改到下午");
        // This wait only needs the row to appear somewhere. The next wait asks for row 0, which
        // shows that the newer chat sorts above this one.
        Await.until(() -> ImDemoApp.rowWith(conversations(), "周五例会改到下午") >= 0, 15000);
        wang.sendText("10001", "接口文档已更新");
        Await.until(() -> ImDemoApp.rowWith(conversations(), "接口文档已更新") == 0, 15000);
    }

    @After
    public void tearDown() {
        lina.close();
        wang.close();
    }

    private static ListView conversations() {
        // The list is read through the fragment's static instance, so this only works once login
        // has built the main screen.
        return MCFragment.instance.conversationFrag.getView().findViewById(R.id.list);
    }

    private ChatActivity openChat(String text) {
        ImDemoApp.clickInRow(conversations(), text, R.id.re_parent);
        return ImDemoApp.open(main, ChatActivity.class);
    }

    @Test
    public void pinnedChatComesFirst_clearedChatIsEmpty() {
        ChatActivity chat = openChat("周五例会改到下午");
        chat.findViewById(R.id.iv_single_setting).performClick();
        SingleSettingActivity settings = ImDemoApp.open(chat, SingleSettingActivity.class);
        settings.findViewById(R.id.rl_switch_chattotop).performClick();
        // The settings click applies the pin. Refreshing the fragment rebuilds the rows, so the
        // pinned chat, which was row 1, moves to row 0.
        MCFragment.instance.conversationFrag.refresh();
        assertEquals(0, ImDemoApp.rowWith(conversations(), "周五例会改到下午"));
        // Row 0's view is built fresh from the adapter, and the test treats the selected state of
        // its re_parent view as the pin mark.
        assertTrue(conversations().getAdapter().getView(0, null, conversations()).findViewById(R.id.re_parent).isSelected());

        settings.findViewById(R.id.rl_clear).performClick();
        ImDemoApp.confirmDialog();
        // The main looper is moved one second ahead so that main-thread work queued by the confirm
        // runs before the message count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, chat.conversation.getMsgCount());
    }

    @Test
    public void searchFindsAMessageAndOpensItsChat() {
        conversations().getRootView().findViewById(R.id.rl_search).performClick();
        SearchActivity search = ImDemoApp.open(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("例会");
        ListView results = search.findViewById(R.id.list);
        assertTrue(ImDemoApp.listText(results).contains("李娜"));
        // Only peer 10002's text contains the query, so peer 10003's text must not appear in any
        // result row.
        assertEquals(-1, ImDemoApp.rowWith(results, "接口文档"));
        ImDemoApp.clickInRow(results, "李娜", R.id.re_parent);
        ChatActivity chat = ImDemoApp.open(search, ChatActivity.class);
        assertEquals("10002", chat.toChat.getUsername());
    }
}
