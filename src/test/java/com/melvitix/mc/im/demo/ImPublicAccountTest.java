/*
 * Covers public accounts for user 10001 against the per-test server. The server is told to publish
 * an article with server.get().publish, and the test checks that the article shows up in the
 * conversation list. One test goes from the conversation into the chat and then into the web
 * article. The other follows and unfollows an account through PublicNumManager directly, because
 * no screen does it.
 */
package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.ImMainActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.support.WebViewActivity;
import com.melvitix.mc.im.manager.PublicNumManager;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.test.Await;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An article of a followed public account arrives, is listed and opens; subscribing and unsubscribing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImPublicAccountTest {
    @Rule
    public final ImDemoApp.Server server = new ImDemoApp.Server();

    @Test
    public void anArticleIsListedAndOpens() throws Exception {
        ImMainActivity main = ImDemoApp.login("10001", "zw123456");
        // The followed account must be known locally before publishing. Otherwise the pushed
        // article could arrive for an account the client has not loaded yet.
        Await.until(() -> MC_IM.getInstance().getPublicNumManager().getPNum("pa_news") != null, 15000);
        server.get().publish("a1");
        ListView conversations = MCFragment.instance.conversationFrag.getView().findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(conversations, "公司新闻") >= 0, 15000);

        // The click goes to the row's inner re_parent view and not to the row itself, so that
        // view's own click handler opens the chat.
        ImDemoApp.clickInRow(conversations, "公司新闻", R.id.re_parent);
        ChatActivity chat = ImDemoApp.open(main, ChatActivity.class);
        assertEquals(ChatType.PUBLIC, chat.conversation.getLastMessage().getChatType());
        ListView messages = chat.findViewById(R.id.list);
        ImDemoApp.clickInRow(messages, "新一代移动办公平台上线", R.id.ll_graphis_container);
        WebViewActivity article = ImDemoApp.open(chat, WebViewActivity.class);
        assertEquals("公司新闻", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        WebView page = article.findViewById(R.id.webview);
        // The article body is handed to the WebView with loadDataWithBaseURL. The test waits for
        // that call and then looks for the article text in the recorded data.
        Await.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 15000);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("工时、报销、审批一站式办理"));
    }

    /** No screen of the demo subscribes: PublicNumManager is driven as the IM library offers it. */
    @Test
    public void aSubscribedAccountsArticleArrives_unsubscribingDropsIt() {
        ImDemoApp.login("10001", "zw123456");
        PublicNumManager accounts = MC_IM.getInstance().getPublicNumManager();
        // A one-element array works as a mutable flag, because the lambda may only capture
        // effectively final locals. The full account list is loaded before following pa_hr.
        boolean[] done = new boolean[1];
        accounts.getAllPNumFromSrv(reply -> done[0] = true);
        Await.until(() -> done[0], 15000);
        accounts.addPublicNum("pa_hr", null);
        Await.until(() -> accounts.getPNum("pa_hr") != null, 15000);
        // Article a2 is published only after pa_hr is present locally. Its title row and the
        // account name are then expected among the conversations.
        server.get().publish("a2");
        ListView conversations = MCFragment.instance.conversationFrag.getView().findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(conversations, "年假申请流程说明") >= 0, 15000);
        assertTrue(ImDemoApp.listText(conversations).contains("人事服务"));

        accounts.deletePublicNum("pa_hr", null);
        Await.until(() -> accounts.getPNum("pa_hr") == null, 15000);
        // The fragment is refreshed by hand before the check. The row count is then read at once,
        // with no wait for the list to change on its own.
        MCFragment.instance.conversationFrag.refresh();
        assertEquals(-1, ImDemoApp.rowWith(conversations, "人事服务"));
    }
}
