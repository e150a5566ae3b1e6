/*
 * Checks two things the fragment base gives every screen. First, a screen's data load runs when
 * the screen is first shown and does not run again when a screen started on top of it is popped.
 * Second, a tab click runs through ClickCounter, which counts it under the tab's label and saves
 * that count to the config preferences. Before each test the event bus and click counter are
 * reset, so subscriptions and counts from another test do not carry in. The first test measures
 * loads by the server's per-method call counts; the second builds MainActivity without a server
 * from a menu extra.
 */
package com.melvitix.vpplus.ui.fragmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.stubs.vp.VpServer;
import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.VpCoreTests;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;
import com.melvitix.vpplus.ui.fragment.main.SettingFragment;
import com.melvitix.vpplus.ui.fragment.main.TabMainFragment;
import com.melvitix.vpplus.ui.fragment.project.ProjectDetailFragment;
import com.melvitix.vpplus.ui.fragment.project.ProjectsFragment;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.ui.fragment.proinfo.WorkSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What every screen gets from its base: the data load once when first shown, and counted clicks. */
@RunWith(RobolectricTestRunner.class)
public class ScreenBaseTest {

    @Before
    public void isolate() {
        // Static state is reset so the exact counts asserted below cannot include another test's
        // clicks.
        VpCoreTests.freshEventBus();
        VpCoreTests.freshClickCounter();
    }

    @Test
    public void screenLoadsOnceAndNotAgainWhenAStartedScreenIsPopped() {
        VpServer server = LoginFlow.startServer();
        // The finally block stops the server even when an assertion fails midway.
        try {
            MainActivity main = LoginFlow.login(LoginFlow.EMAIL, LoginFlow.PASSWORD);
            ProjectsFragment projects = LoginFlow.openAction(main, "20105", ProjectsFragment.class);
            // the load (statuses, then departments) ends in the search dialog; the detail loads statuses too
            WorkSession.dialogWith(R.id.spiProjectStatus).findViewById(R.id.btnPositive).performClick();
            RecyclerView list = (RecyclerView) projects.getView().findViewById(R.id.rvProject);
            LoginFlow.until(() -> list.findViewHolderForAdapterPosition(0) != null
                    && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvProName) != null);
            // One department query after the first load is the baseline for the check after the
            // pop.
            assertEquals(1, server.calls("QueryDepartment"));

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            ProjectDetailFragment detail = LoginFlow.await(main, ProjectDetailFragment.class);
            // Pushing the detail hides the list, which is the state the pop has to return from.
            LoginFlow.until(() -> projects.isHidden() && detail.isResumed());
            main.onBackPressed();
            LoginFlow.until(() -> !projects.isHidden() && main.getTopFragment() == projects);
            // One idle second gives any reload triggered by the list showing again time to reach
            // the server.
            Await.idleFor(1000);
            // the list's load (statuses, departments, the dialog) is not run again
            assertEquals(1, server.calls("QueryDepartment"));
            // Two status calls are one from the list and one from the detail; a reload on the pop
            // would raise this to 3 and the department count to 2.
            assertEquals(2, server.calls("appProStatus"));
        } finally {
            LoginFlow.stopServer(server);
        }
    }

    @Test
    public void tabClickRunsThroughTheCounterAndIsSaved() {
        Intent intent = new Intent();
        // An empty Settings_MenuList is enough for MainActivity to build its tabs without logging
        // in.
        intent.putExtra("menu", "{\"Settings_MenuList\":[]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabMainFragment tabs = LoginFlow.find(main, TabMainFragment.class);
        // The label is found first, and its parent, the tab itself, is what gets clicked.
        View tab = (View) find(tabs.getView().findViewById(R.id.tab_bar), "设置").getParent();

        tab.performClick();
        Await.idleFor(100);
        // the click's body ran: the settings tab replaces the home page
        assertEquals(View.GONE, tabs.getView().findViewById(R.id.home_container).getVisibility());
        assertTrue(tabs.getChildFragmentManager().getFragments().get(0) instanceof SettingFragment);
        // The count is keyed by the tab's label text.
        assertEquals(Integer.valueOf(1), ClickCounter.counts.get("设置"));

        // a tap on the tab already shown does nothing more, but still counts; the count is saved
        tab.performClick();
        assertEquals(Integer.valueOf(2), ClickCounter.counts.get("设置"));
        // The in-memory count is also saved under the same label in the config preferences.
        assertEquals(2, PreferencesUtils.getConfigInt(main, "设置"));
        // The home tab was never clicked, so it has no entry at all rather than a zero.
        assertFalse(ClickCounter.counts.containsKey("首页"));
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the given label, or
     * null if none matches.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
