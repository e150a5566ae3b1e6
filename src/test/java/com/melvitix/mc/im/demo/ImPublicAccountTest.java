package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.ImMainActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.support.WebViewActivity;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.stubs.im.ImServer;
import com.melvitix.test.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/** IM demo job 20: an article of a followed public account arrives, is listed and opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImPublicAccountTest {
    private ImServer server;

    @Before
    public void startServer() {
        server = ImDemoApp.startServer();
    }

    @After
    public void stopServer() {
        ImDemoApp.closeAll();
        server.stop();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The account publishes an article to {@code user}: the replacement server's own delivery (no API call does it). */
    private void publish(String articleId, String user) throws Exception {
        Object api = field(server, "api");
        Object data = field(server, "data");
        JSONObject article = ((Map<String, JSONObject>) field(data, "articles")).get(articleId);
        Method message = api.getClass().getDeclaredMethod("articleMessage", JSONObject.class, String.class);
        message.setAccessible(true);
        Method deliver = data.getClass().getDeclaredMethod("deliver", String.class, JSONObject.class);
        deliver.setAccessible(true);
        synchronized (data) {
            deliver.invoke(data, user, message.invoke(api, article, user));
        }
    }

    @Test
    public void anArticleIsListedAndOpens() throws Exception {
        ImMainActivity main = ImDemoApp.login("10001", "zw123456");
        Await.until(() -> MC_IM.getInstance().getPublicNumManager().getPNum("pa_news") != null, 15000);
        publish("a1", "10001");
        ListView conversations = MCFragment.instance.conversationFrag.getView().findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(conversations, "公司新闻") >= 0, 15000);

        ImDemoApp.clickInRow(conversations, "公司新闻", R.id.re_parent);
        ChatActivity chat = ImDemoApp.open(main, ChatActivity.class);
        assertEquals(ChatType.PUBLIC, chat.conversation.getLastMessage().getChatType());
        ListView messages = chat.findViewById(R.id.list);
        ImDemoApp.clickInRow(messages, "新一代移动办公平台上线", R.id.ll_graphis_container);
        WebViewActivity article = ImDemoApp.open(chat, WebViewActivity.class);
        assertEquals("公司新闻", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        WebView page = article.findViewById(R.id.webview);
        Await.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 15000);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("工时、报销、审批一站式办理"));
    }
}
