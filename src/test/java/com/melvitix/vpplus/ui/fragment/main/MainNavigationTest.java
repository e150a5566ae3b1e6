/*
 * Robolectric test of how the main screen stacks the functions it opens. It starts MainActivity
 * with a minimal menu extra and posts events on the default EventBus to open functions above the
 * tab fragment. After each step it checks the back-stack depth, which fragment is on top and
 * whether the tabs are hidden, as EXIT commands and back presses unwind the stack. The event bus
 * is reset before each test, so only this test's screens take part.
 */
package com.melvitix.vpplus.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melvitix.vpplus.VpCoreTests;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.event.CommandEvent;
import com.melvitix.vpplus.event.ItemClickEvent;
import com.melvitix.vpplus.event.SelectionEvent;
import com.melvitix.vpplus.ui.fragment.account.CompanyFragment;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * How the main screen stacks the functions it opens: above the tabs, back one at a time, and the
 * tabs never popped.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {

    @Before
    public void isolate() {
        // Runs before each test, so the events posted below go through the bus state that
        // VpCoreTests.freshEventBus sets up.
        VpCoreTests.freshEventBus();
    }

    /**
     * Idles the main looper first so that fragment transactions committed by event handlers have
     * run; without it a count read right after a post would still show the old depth.
     */
    private static int depth(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getBackStackEntryCount();
    }

    @Test
    public void exitPopsFunctionsButKeepsTheTabs() {
        Intent intent = new Intent();
        // The main screen is started with a menu extra whose Settings_MenuList is empty.
        intent.putExtra("menu", "{\"Settings_MenuList\":[]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabMainFragment tabs = LoginFlow.find(main, TabMainFragment.class);
        // Depth 1 is the tab screen's own entry, which neither EXIT nor back ever pops.
        assertEquals(1, depth(main));

        EventBus.getDefault().post(new SelectionEvent(CompanyFragment.newInstance()));
        // a channel's "more" opens its page the same way
        EventBus.getDefault().post(new ItemClickEvent(AllMenuFragment.newInstance()));
        // Each event pushes one entry: 1 for the tabs, plus the company page, plus the all-menu
        // page, gives 3.
        assertEquals(3, depth(main));
        assertTrue(main.getTopFragment() instanceof AllMenuFragment);
        // The tabs stay in the fragment manager but are hidden while functions cover them.
        assertTrue(tabs.isHidden());

        EventBus.getDefault().post(new CommandEvent("EXIT"));
        // EXIT pops only the top function, so the depth goes from 3 to 2 and the company page is
        // on top again.
        assertEquals(2, depth(main));
        assertTrue(main.getTopFragment() instanceof CompanyFragment);
        main.onBackPressed();
        // Back pops the last function; once only the tabs are left, they are shown again.
        assertEquals(1, depth(main));
        assertFalse(tabs.isHidden());

        // on the tabs, EXIT goes back to the home tab and back leaves the app
        ((View) MainScreenJobsTest.find(tabs.getView().findViewById(R.id.tab_bar), android.widget.TextView.class, "设置").getParent()).performClick();
        // Choosing another tab hides the home container, which sets up the EXIT-on-tabs case
        // below.
        assertEquals(View.GONE, tabs.getView().findViewById(R.id.home_container).getVisibility());
        EventBus.getDefault().post(new CommandEvent("EXIT"));
        // With only the tabs stacked, EXIT pops nothing; instead it switches back to the home tab,
        // as the visibility check shows.
        assertEquals(1, depth(main));
        assertEquals(View.VISIBLE, tabs.getView().findViewById(R.id.home_container).getVisibility());
        main.onBackPressed();
        // Back on the home tab with nothing stacked finishes the activity.
        assertTrue(main.isFinishing());
    }
}
