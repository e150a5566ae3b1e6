package com.melvitix.vpplus.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.VpCoreTests;
import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.adapter.home.BannerViewHolder;
import com.melvitix.vpplus.ui.adapter.home.IconPagerViewHolder;
import com.melvitix.vpplus.ui.fragment.account.CompanyFragment;
import com.melvitix.vpplus.ui.fragment.login.LoginActivity;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.splash.SplashActivity;
import com.melvitix.vpplus.ui.fragment.splash.SplashJobTest;
import com.melvitix.vpplus.ui.fragment.web.WebFragment;
import com.melvitix.vpplus.widget.AllMenuItemLayout;
import com.melvitix.vpplus.widget.VPToolbar;
import com.melvitix.webbridge.CSIIWebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J5: the home screen built from the role menu, and opening functions from it: a sub-menu, the
 * "all functions" page and a function inside it, then back home with the toolbar's home item.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest extends VpCoreTests.WithServer {

    /** Password login from the launcher (splash, guide skipped, login, guide after login skipped). */
    static ActivityController<MainActivity> login() {
        LoginFlow.grantLoginPermissions();
        SplashActivity splash = SplashJobTest.startSplash();
        Intent intent = LoginFlow.skipGuideTo(splash, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        LoginFlow.signIn(LoginFlow.fragment(login), LoginFlow.EMAIL, LoginFlow.PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                LoginFlow.skipGuideTo(login, MainActivity.class)).setup();
        LoginFlow.await(main.get(), TabMainFragment.class);
        return main;
    }

    /** A tap on the list child at the given adapter position, as a finger makes it. */
    static void tap(RecyclerView list, int position) {
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a tap is confirmed once no second tap follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static <T> T holder(RecyclerView list, Class<T> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            if (type.isInstance(h)) {
                return type.cast(h);
            }
        }
        return null;
    }

    /** The position of the menu cell showing name, among the laid out children. */
    static int cell(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.item_action_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        throw new AssertionError("no menu cell " + name);
    }

    @Test
    public void homeOpensSubMenuAllMenuAndFunctions() {
        MainActivity main = login().get();
        TabMainFragment tabs = LoginFlow.await(main, TabMainFragment.class);
        RecyclerView home = (RecyclerView) tabs.getView().findViewById(R.id.rv_home);

        // icon menu, first page: "报销" holds a sub-menu of four functions
        IconPagerViewHolder icons = holder(home, IconPagerViewHolder.class);
        ViewPager iconPager = (ViewPager) icons.itemView.findViewById(R.id.home_icon_pager);
        RecyclerView page = (RecyclerView) iconPager.getChildAt(0);
        tap(page, cell(page, "报销"));
        SubMenuFragment sub = LoginFlow.await(main, SubMenuFragment.class);
        assertEquals(4, ((RecyclerView) sub.getView().findViewById(R.id.rv_submenu)).getAdapter().getItemCount());

        // the toolbar's home item goes back to the home tab
        VPToolbar bar = (VPToolbar) sub.getView().findViewById(R.id.toolbar);
        sub.new HomeMenuListener().onMenuItemClick(bar.toolbar.getMenu().findItem(R.id.action_home));
        Await.until(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 1, LoginFlow.WAIT);
        assertTrue(tabs.isVisible());

        // the last icon page ends with "全部": all functions by group, from allMenuList.json
        iconPager.setCurrentItem(iconPager.getAdapter().getCount() - 1, false);
        Await.idleFor(100);
        RecyclerView last = null;
        for (int i = 0; i < iconPager.getChildCount(); i++) {
            RecyclerView p = (RecyclerView) iconPager.getChildAt(i);
            if (p.getLeft() == iconPager.getScrollX()) {
                last = p;
            }
        }
        tap(last, cell(last, "全部"));
        AllMenuFragment all = LoginFlow.await(main, AllMenuFragment.class);
        Await.until(() -> !all.itemLayouts.isEmpty(), LoginFlow.WAIT);
        AllMenuItemLayout settings = null;
        for (AllMenuItemLayout group : all.itemLayouts) {
            if ("设置".equals(group.titleView.getText().toString())) {
                settings = group;
            }
        }
        Await.idleFor(100);
        tap(settings.gridView, cell(settings.gridView, "公司信息"));
        assertNotNull(LoginFlow.await(main, CompanyFragment.class));
    }

    /** A tap on the home banner opens the page of the item it shows (the first, on start). */
    @Test
    public void bannerOpensItsPage() {
        MainActivity main = login().get();
        RecyclerView home = (RecyclerView) LoginFlow.await(main, TabMainFragment.class).getView().findViewById(R.id.rv_home);
        View pager = holder(home, BannerViewHolder.class).itemView.findViewById(R.id.vp_home_ad);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pager.getWidth() / 2f, pager.getHeight() / 2f, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pager.getWidth() / 2f, pager.getHeight() / 2f, 0));
        WebFragment page = LoginFlow.await(main, WebFragment.class);
        assertEquals(server.portalUrl() + "news/1.html",
                shadowOf((CSIIWebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
