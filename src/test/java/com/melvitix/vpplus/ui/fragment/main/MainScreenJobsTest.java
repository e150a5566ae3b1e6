/*
 * End-to-end Robolectric tests that run against the test server set up by VpCoreTests.WithServer
 * and drive the main screen after a password login. They cover a push intent, a tapped
 * notification broadcast, a channel article, the VX page served from its offline package, the
 * messages tab, the settings grid and the about page's APK download. The static helpers find,
 * scrollTo, awaitTab and read are package-visible and are also used by other tests, such as
 * MainNavigationTest. Screens load asynchronously, so every check waits through Await.until with
 * LoginFlow.WAIT or by idling the main looper.
 */
package com.melvitix.vpplus.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.vpplus.VpCoreTests;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.fragment.account.AboutFragment;
import com.melvitix.vpplus.ui.fragment.account.CompanyFragment;
import com.melvitix.vpplus.ui.fragment.login.LoginActivity;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.splash.SplashActivity;
import com.melvitix.vpplus.ui.fragment.web.WebFragment;
import com.melvitix.vpplus.widget.ChannelGroupView;
import com.melvitix.vpplus.widget.VPToolbar;
import com.melvitix.webbridge.CSIIWebView;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J6 push, J7 web and VX pages, J8 the messages tab, J28 settings and J29 about, each from a
 * password login through the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends VpCoreTests.WithServer {

    /**
     * Depth-first pre-order search: it returns the first view of the type whose text equals text,
     * or the first view of the type at all when text is null. A view of the type that is not a
     * TextView never matches a non-null text. It returns null when nothing matches. For example,
     * find(tabBar, TextView.class, "设置") returns the tab's label, whose parent is the clickable
     * tab cell.
     */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null
                || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))) {
            return type.cast(root);
        }
        // Only ViewGroups are descended into, and children are visited in index order, so the
        // earliest match in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the home list until a view of the type (with the text) is laid out. */
    static <T extends View> T scrollTo(RecyclerView home, Class<T> type, String text) {
        // A RecyclerView only lays out rows near the screen, so a row lower down is not in the
        // hierarchy until it is scrolled to. Each position is scrolled to in turn, and the looper
        // is idled for 50 ms so layout runs before the search. The search covers the whole list,
        // so the match can come from any row on screen.
        for (int position = 0; position < home.getAdapter().getItemCount(); position++) {
            home.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T found = find(home, type, text);
            if (found != null) {
                return found;
            }
        }
        // Reached only after every adapter position has been tried without a match.
        throw new AssertionError("not on the home page: " + type.getSimpleName() + " " + text);
    }

    /** A tab of the main screen, once its view exists. */
    static <T extends android.support.v4.app.Fragment> T awaitTab(final TabMainFragment tabs, final Class<T> type) {
        // Waits until a fragment of the type is in the tab's child manager and also has its view,
        // since a fragment can be added before its view is created.
        Await.until(() -> {
            for (android.support.v4.app.Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        }, LoginFlow.WAIT);
        // A second pass returns the instance; it returns null only if the fragment left the
        // manager after the wait.
        for (android.support.v4.app.Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Collects all the bytes before decoding, so that a multibyte UTF-8 character split across two
     * 1024-byte reads is decoded whole. The loop ends when read returns 0 or -1, and the stream is
     * not closed here.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void pushOpensTheFunctionItCarries() {
        // Starts already logged in, so the push is handled by a running main screen through
        // newIntent rather than through login.
        ActivityController<MainActivity> main = HomeJobTest.login();
        Intent push = new Intent(main.get(), MainActivity.class);
        // The push SDK's extra carries the function as JSON; action 2507, with a native entry
        // type, is expected to open CompanyFragment.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"ActionId\":\"2507\",\"ActionName\":\"公司信息\",\"EntryType\":\"native\"}");
        main.newIntent(push);
        // Lets the delayed work posted while handling the new intent run before the wait for the
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(LoginFlow.await(main.get(), CompanyFragment.class));
    }

    /** A tapped notification (the push SDK's broadcast) opens its function after login, or at once when logged in. */
    @Test
    public void notificationTapOpensTheFunctionItCarries() {
        // The notification-opened broadcast is addressed to the app by a category equal to its
        // package name.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(LoginFlow.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"ActionId\":\"2507\",\"ActionName\":\"公司信息\",\"EntryType\":\"native\"}");
        // Grants the permissions the login screen asks for, so the launcher flow is not stopped by
        // a permission request.
        LoginFlow.grantLoginPermissions();
        // First pass, logged out: the broadcast leads through the launcher and login to the main
        // screen showing the page.
        ActivityController<MainActivity> main = openThroughLogin(opened);
        backToHome(main.get());
        // Second pass, logged in: the broadcast starts MainActivity directly, and the captured
        // intent is handed to the existing screen.
        LoginFlow.app().sendBroadcast(opened);
        main.newIntent(LoginFlow.awaitStarted(MainActivity.class));
        LoginFlow.await(main.get(), CompanyFragment.class);

        // the main screen closed with back, still logged in: login first, then the page over the whole home
        backToHome(main.get());
        // Back on the tabs finishes the main screen, and the full lifecycle is then run down so
        // that it leaves before the third pass.
        main.get().onBackPressed();
        main.pause().stop().destroy();
        ActivityController<MainActivity> again = openThroughLogin(opened);
        backToHome(again.get());
        // A non-empty home list shows that the home screen was built under the opened page.
        assertTrue(((RecyclerView) again.get().findViewById(R.id.rv_home)).getAdapter().getItemCount() > 0);
    }

    /** Back from the opened page to the home tabs. */
    private static void backToHome(MainActivity main) {
        // Pops the opened page, then waits until the tab fragment is on top again.
        main.onBackPressed();
        Await.until(() -> main.getTopFragment() instanceof TabMainFragment, LoginFlow.WAIT);
    }

    /** The notification's broadcast, then the launcher, login and the main screen with the page. */
    private static ActivityController<MainActivity> openThroughLogin(Intent opened) {
        // Robolectric does not launch started activities itself. Each step therefore takes the
        // intent the previous screen started and builds the next activity from it: first the
        // splash, then login, then main.
        LoginFlow.app().sendBroadcast(opened);
        SplashActivity splash = LoginFlow.build(SplashActivity.class, LoginFlow.awaitStarted(SplashActivity.class));
        LoginActivity login = LoginFlow.build(LoginActivity.class, LoginFlow.skipGuideTo(splash, LoginActivity.class));
        LoginFlow.signIn(LoginFlow.fragment(login), LoginFlow.EMAIL, LoginFlow.PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                LoginFlow.skipGuideTo(login, MainActivity.class)).setup();
        // Returns only once the page carried by the notification is shown.
        LoginFlow.await(main.get(), CompanyFragment.class);
        return main;
    }

    @Test
    public void channelArticleIsMarkedReadAndVxPageUsesOfflinePackage() throws IOException {
        MainActivity main = HomeJobTest.login().get();
        TabMainFragment tabs = LoginFlow.find(main, TabMainFragment.class);
        RecyclerView home = (RecyclerView) tabs.getView().findViewById(R.id.rv_home);

        // a channel article: opening it marks it read and shows it under its own name
        ChannelGroupView channel = scrollTo(home, ChannelGroupView.class, null);
        // The channel's own list of articles, nested inside the home list.
        RecyclerView articles = (RecyclerView) channel.findViewById(R.id.rv_item_channel);
        ActionItem first = ((com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter<ActionItem>) articles.getAdapter()).getItem(0);
        // The first article starts unread; opening it is what marks it read.
        assertTrue(!first.isSelected(main));
        HomeJobTest.tap(articles, 0);
        WebFragment article = LoginFlow.await(main, WebFragment.class);
        assertTrue(first.isSelected(main));
        CSIIWebView articleView = (CSIIWebView) article.getView().findViewById(R.id.webView);
        // The article's URL is resolved against the test server's portal address.
        assertEquals(server.portalUrl() + "news/1.html", shadowOf(articleView).getLastLoadedUrl());
        VPToolbar bar = (VPToolbar) article.getView().findViewById(R.id.toolbar);
        assertEquals(first.getActionName(), ((TextView) bar.findViewById(R.id.toolbar_title)).getText().toString());
        main.onBackPressed();
        // Depth 1 means only the tabs are left after the article is closed.
        Await.until(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 1, LoginFlow.WAIT);

        // the VX portal: its files come from the package downloaded at start
        scrollTo(home, TextView.class, "VX门户").performClick();
        // Depth 2 is the tabs plus the VX page; the top fragment is then taken as that page.
        Await.until(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 2, LoginFlow.WAIT);
        WebFragment vx = (WebFragment) main.getTopFragment();
        // Waits for the page's view to be ready before its WebView is read.
        LoginFlow.await(main, WebFragment.class);
        CSIIWebView vxView = (CSIIWebView) vx.getView().findViewById(R.id.webView);
        assertEquals(server.portalUrl() + "vxvp/index.html", shadowOf(vxView).getLastLoadedUrl());
        // Calls the client's interception hook directly. A non-null response means the file is
        // served from the downloaded package rather than fetched over the network.
        WebResourceResponse script = vxView.webViewClient.shouldInterceptRequest(vxView, server.portalUrl() + "vxvp/app.js");
        assertNotNull(script);
        assertTrue(read(script.getData()).contains("VX 门户已加载"));
        // asked for with a version query, the script is still served as a script
        assertEquals("application/x-javascript", vxView.webViewClient.shouldInterceptRequest(vxView,
                server.portalUrl() + "vxvp/app.js?v=2").getMimeType());
    }

    @Test
    public void messagesTabHostsTheMessageCentre() {
        MainActivity main = HomeJobTest.login().get();
        TabMainFragment tabs = LoginFlow.find(main, TabMainFragment.class);
        ((View) find(tabs.getView().findViewById(R.id.tab_bar), TextView.class, "消息").getParent()).performClick();
        MessageFragment messages = awaitTab(tabs, MessageFragment.class);
        // Selecting the messages tab hides the home container.
        assertEquals(View.GONE, tabs.getView().findViewById(R.id.home_container).getVisibility());
        // The message centre is a nested fragment inside the messages tab's content container, and
        // it is attached asynchronously.
        Await.until(() -> messages.getChildFragmentManager().findFragmentById(R.id.content_container) instanceof MCFragment,
                LoginFlow.WAIT);
    }

    @Test
    public void settingsClearCacheAndLogOut() {
        MainActivity main = HomeJobTest.login().get();
        TabMainFragment tabs = LoginFlow.find(main, TabMainFragment.class);
        ((View) find(tabs.getView().findViewById(R.id.tab_bar), TextView.class, "设置").getParent()).performClick();
        SettingFragment settings = awaitTab(tabs, SettingFragment.class);
        RecyclerView grid = (RecyclerView) settings.getView().findViewById(R.id.settingGridView);
        // Gives the settings grid time to fill before its cells are looked up by label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // HomeJobTest.cell finds the grid position whose cell shows this label.
        HomeJobTest.tap(grid, HomeJobTest.cell(grid, "清除缓存"));
        Await.until(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()), LoginFlow.WAIT);

        HomeJobTest.tap(grid, HomeJobTest.cell(grid, "退出登录"));
        Intent login = LoginFlow.awaitStarted(LoginActivity.class);
        // a new task in place of the old one, so back does not return to the logged-out screens
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each of them is set, whatever other flags the intent
        // carries.
        assertEquals(task, login.getFlags() & task);
        // Logging out clears the stored login id.
        assertNull(AppState.loginId);
    }

    @Test
    public void aboutPageDownloadsAndInstallsApk() {
        MainActivity main = HomeJobTest.login().get();
        // The about page is opened through ActionHelper, as a menu tap would open it, rather than
        // through the home list.
        ActionHelper.startAction(ActionItem.actionAbout());
        AboutFragment about = LoginFlow.await(main, AboutFragment.class);
        ((EditText) about.getView().findViewById(R.id.edit_url)).setText(server.portalUrl() + "files/apk/vpplus-1.0.0.apk");
        about.getView().findViewById(R.id.btn_update).performClick();
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] started = new Intent[1];
        Await.until(() -> {
            // getNextStartedActivity consumes intents one by one; those that are not VIEW are
            // skipped until the install intent appears.
            Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        }, LoginFlow.WAIT);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI under the app's FileProvider authority.
        assertEquals("com.melvitix.vpplus.FileProvider", install.getData().getAuthority());
    }
}
