/*
 * Sets the title from the name extra, then asks the public account manager for the article with
 * the contentId extra. It loads the Content field of the reply into the WebView as UTF-8 HTML.
 */
package com.melvitix.mc.im.demo.support;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.imdemo_v2.R;

/**
 * Shows a public account article. Extras: "contentId" (the article id, fetched with
 * queryCurrentRead.do) and "name" (the account's name, shown as title).
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_webview);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
        webView = (WebView) findViewById(R.id.webview);
        MC_IM.getInstance().getPublicNumManager().getNewsFromServer(getIntent().getStringExtra("contentId"), new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject data) {
                // With a null base URL the page gets about:blank as its base, so relative links in
                // Content do not resolve against a server.
                webView.loadDataWithBaseURL(null, data.getString("Content"), "text/html", "utf-8", null);
            }
        });
    }
}
