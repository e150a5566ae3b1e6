package com.melvitix.vpplus.ui.fragment.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.stubs.vp.VpServer;
import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;
import com.melvitix.vpplus.ui.fragment.main.TabMainFragment;
import com.melvitix.webbridge.CSIIWebView;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WEB-2 the page-to-app bridge with its plugin and WEB-4 the app's message queued until the page
 * has loaded, on the VX portal opened from the home menu after a password login. (WEB-1 and the
 * offline bundle of WEB-3: MainScreenJobsTest.) Robolectric's WebView is a shadow that runs no
 * JavaScript, so the test does what the page's bridge script (assets/WebViewJavascriptBridge.js)
 * and the WebView would: it goes to the queue URL, answers the client's _fetchQueue() with the
 * page's messages and reads the _handleMessageFromObjC(..) call the client evaluates in return.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobsTest {
    private VpServer server;
    private WebFragment vx;
    private CSIIWebView webView;

    @Before
    public void openVxPortal() {
        server = LoginFlow.startServer();
        MainActivity main = LoginFlow.login(LoginFlow.EMAIL, LoginFlow.PASSWORD);
        RecyclerView home = (RecyclerView) LoginFlow.await(main, TabMainFragment.class).getView().findViewById(R.id.rv_home);
        View entry = null;
        for (int position = 0; entry == null && position < home.getAdapter().getItemCount(); position++) {
            home.scrollToPosition(position);
            Await.idleFor(60);
            entry = findText(home, "VX门户");
        }
        entry.performClick();
        vx = LoginFlow.await(main, WebFragment.class);
        webView = (CSIIWebView) vx.getView().findViewById(R.id.webView);
    }

    @After
    public void stop() {
        LoginFlow.stopServer(server);
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page sends one message: it goes to the queue URL, and the client fetches the queue. */
    private void pageSends(JSONObject message) {
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        assertEquals("WebViewJavascriptBridge._fetchQueue()", shadowOf(webView).getLastEvaluatedJavascript());
        // _fetchQueue() returns the queue as a JSON string; evaluateJavascript hands it over quoted
        String queue = "[" + message + "]";
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(queue));
        Await.idleFor(40);
    }

    @Test
    public void pluginCalledByNameAnswersItsCallback() throws Exception {
        webView.webViewClient.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // a registration the page sends without a callback
        pageSends(new JSONObject().put("handlerName", "PluginHandler")
                .put("data", new JSONObject().put("PluginName", "ActionPlugin")));

        pageSends(new JSONObject().put("handlerName", "PluginHandler").put("callbackId", "cb_1")
                .put("data", new JSONObject().put("PluginName", "ActionPlugin")));
        assertEquals("WebViewJavascriptBridge._handleMessageFromObjC('{\\\"responseId\\\":\\\"cb_1\\\",\\\"responseData\\\":\\\"true\\\"}');",
                shadowOf(webView).getLastEvaluatedJavascript());

        String command = new JSONObject().put("Command", "getParams").put("Params", "").toString();
        pageSends(new JSONObject().put("handlerName", "ActionPlugin").put("callbackId", "cb_2")
                .put("data", Base64.encodeToString(command.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        // the menu entry's params {"page":"home"}, escaped for the page's string literal
        assertEquals("WebViewJavascriptBridge._handleMessageFromObjC('{\\\"responseId\\\":\\\"cb_2\\\",\\\"responseData\\\":"
                        + "\\\"{\\\\\\\"page\\\\\\\":\\\\\\\"home\\\\\\\"}\\\"}');",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageThatFailedToLoadHasLoadedOnceItsReloadFinishes() {
        webView.webViewClient.onReceivedError(webView, -6, "connect", shadowOf(webView).getLastLoadedUrl());
        webView.webViewClient.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertTrue(vx.isLoading());
        vx.reloadDelayed();
        Await.idleFor(400);
        webView.webViewClient.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertFalse(vx.isLoading());
    }

    @Test
    public void queuedMessageIsDeliveredWhenThePageHasLoaded() {
        vx.onPrepareData();
        // queued: nothing goes to the page before it has loaded
        assertFalse(String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("VXReload"));

        // the page reports its title, then finishes loading
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "VX");
        webView.webViewClient.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals("VX", ((TextView) vx.getView().findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("WebViewJavascriptBridge._handleMessageFromObjC('{\\\"data\\\":\\\"home\\\",\\\"handlerName\\\":\\\"VXReload\\\"}');",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
