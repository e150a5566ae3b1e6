/*
 * Hosts a bridge web view for one ActionItem passed in the fragment arguments. onCreate reads the
 * item, and onViewCreated sets up progress, the error page, the native cache and a portal cookie
 * copied from the app's cookie store. onStartLoad then loads the item. A "web" entry is opened at
 * its own URL without the native cache; any other entry opens the portal's vxvp page with the
 * action id and params. A page-finish callback drives isLoading, onPrepareData sends a "VXReload"
 * event to the page, and a touch listener is registered with the activity for as long as the view
 * exists.
 */
package com.melvitix.vpplus.ui.fragment.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;

import com.melvitix.android.net.a.MemoryCookieStore;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.model.VXFile;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.g.storage.StorageType;
import com.melvitix.vpplus.g.storage.StoragePaths;
import com.melvitix.webbridge.CSIIWebView;
import com.melvitix.webbridge.PageFinishListener;
import com.melvitix.webbridge.UIInterface;
import com.melvitix.webbridge.WVJBWebViewClient;
import com.melvitix.webbridge.WebCacheProvider;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public final class WebFragment extends BaseFragment implements UIInterface {
    private CSIIWebView webView;
    private ProgressBar progressBar;
    private ActionItem actionItem;
    private BaseActivity.TouchListener touchListener;
    private float downX;
    private float downY;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * "action" is read back in onCreate and "title" in onViewCreated; actionItem must not be null
     * because its name is read here.
     */
    public static WebFragment newInstance(ActionItem actionItem) {
        Bundle args = new Bundle();
        args.putParcelable("action", actionItem);
        args.putString("title", actionItem.getActionName());
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPrepare(final Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
    }

    @Override
    public void onPrepareData() {
        // Sends the "VXReload" event to the page through the bridge client
        String actionId = webView.getActionId();
        CSIIWebView.logIfNull(webView.webViewClient);
        WVJBWebViewClient client = webView.webViewClient;
        String eventName = "VXReload";
        // eventName is a non-empty literal, so this branch always runs; only the data field
        // depends on whether an action id is set.
        if (actionId != null || eventName.length() != 0) {
            WVJBWebViewClient.Message2 message = client.new Message2();
            if (actionId != null) {
                message.data = actionId;
            }
            message.handlerName = eventName;
            client.sendMessage(message);
        }
    }

    @Override
    protected void onStartLoad(final Bundle savedInstanceState) {
        super.onStartLoad(savedInstanceState);
        // This relies on onCreate having read actionItem and onViewCreated having created webView.
        loadItem(actionItem);
    }

    public void loadItem(ActionItem item) {
        // equalsIgnoreCase also matches "WEB", and a null entry type falls to the portal branch.
        if ("web".equalsIgnoreCase(item.getEntryType())) {
            webView.setUseNativeCache(false);
            webView.loadPageWithHandler(item.getActionUrl(), webViewCallback);
        } else {
            webView.setActionId(item.getActionUrl());
            String params = item.getParamsStr();
            webView.setParams(params);
            // The portal base comes from the "vpplus.portal.url" system property, or the fallback
            // when it is unset; onViewCreated uses the same value for the cookie.
            webView.loadPageWithHandler(System.getProperty("vpplus.portal.url", "http://portal.example/") + "vxvp/index.html", webViewCallback);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        setTitle(title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_vx_web;
    }

    @Override
    public boolean isLoading() {
        // loaded is set only by webViewCallback, so this reports loading until a page has
        // finished.
        return !loaded;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void reloadDelayed() {
        // Reloads the same actionItem 300 ms later on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadItem(actionItem);
            }
        }, 300L);
    }

    /**
     * Coordinates are turned into dp, so with density 2 a raw x of 100 becomes 50. The down
     * position is kept so the up event can measure how far the finger moved.
     */
    private void handleTouch(MotionEvent event) {
        float density = getResources().getDisplayMetrics().density;
        float x = event.getX() / density;
        float y = event.getY() / density;
        long downTime = event.getDownTime();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        }
        if (MotionEvent.ACTION_UP == event.getAction()) {
            float dx = Math.abs(x - downX);
            float dy = Math.abs(y - downY);
            long time = event.getEventTime();
            // Touch summary; it is built but not reported anywhere
            String touchInfo = event.getAction()
                    + ",dxdensity:" + (dx < 10.0 / density)
                    + ",dydensity:" + (dy < 10.0 / density)
                    + ",getEventTime:" + time
                    + ",getDownTime:" + downTime
                    + ",time:" + (time - downTime > 1000L);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        touchListener = new BaseActivity.TouchListener() {
            @Override
            public boolean onTouch(MotionEvent event) {
                handleTouch(event);
                // Returning false leaves the event unconsumed for the activity's other handling.
                return false;
            }
        };
        // activity comes from BaseFragment; the listener is taken off again in onDestroyView.
        activity.touchListeners.add(touchListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionItem = getArguments().getParcelable("action");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is stopped, emptied and destroyed, then the field is cleared, so webView is
        // null after onDestroy.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (touchListener != null) {
            activity.touchListeners.remove(touchListener);
        }
    }

    private boolean loaded = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks the page as loaded when the bridge reports the page finished; passed to every
     * loadPageWithHandler call.
     */
    private PageFinishListener webViewCallback = new PageFinishListener() {
        @Override
        public void onFinished() {
            WebFragment.this.loaded = true;
        }
    };

    private class ProgressHandler implements CSIIWebView.ProgressListener {
        @Override
        public void onProgress(int percent) {
            progressBar.setProgress(percent);
            // Only 100 hides the bar; any other value shows it again, so a new load brings it
            // back.
            if (percent == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getArguments().getString("title"));

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        webView = (CSIIWebView) view.findViewById(R.id.webView);
        webView.setProgressListener(new ProgressHandler());
        webView.setErrorUrl("file:///android_asset/error.html");
        webView.setUiInterface(this);


        // Cache files go to the directory and names given by CacheProvider; a "web" entry turns
        // this off again in loadItem.
        webView.setUseNativeCache(true);
        webView.setWebCacheProvider(new CacheProvider());
        MemoryCookieStore cookieStore = MemoryCookieStore.getInstance();
        // CookieSyncManager.getInstance needs createInstance to have run first, so this call must
        // stay ahead of the sync below.
        CookieSyncManager.createInstance(context);
        String website = System.getProperty("vpplus.portal.url", "http://portal.example/");
        // Only the first stored cookie is copied, as "name=value": a cookie S with value abc
        // becomes "S=abc", without its other attributes.
        final List<Cookie> cookies = cookieStore.loadCookies(HttpUrl.parse(website));
        if (cookies.size() > 0) {
            Cookie cookie = cookies.get(0);
            String cookieString = cookie.name() + "=" + cookie.value();
            CookieManager.getInstance().setCookie(website, cookieString);
        }
        CookieSyncManager.getInstance().sync();
        TextUtils.isEmpty(CookieManager.getInstance().getCookie(website));
    }

    private class CacheProvider implements WebCacheProvider {
        @Override
        public String getCacheDirectory() {
            // The cache lives in the storage path for StorageType.TYPE_VX.
            return StoragePaths.getPath(StorageType.TYPE_VX);
        }

        @Override
        public String getCacheFileName(String cacheUrl) {
            // Each cached URL's file name comes from VXFile.getZipPassword for that URL.
            return VXFile.getZipPassword(context, cacheUrl);
        }
    }
}
