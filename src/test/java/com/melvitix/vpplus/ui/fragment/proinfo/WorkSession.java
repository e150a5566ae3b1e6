package com.melvitix.vpplus.ui.fragment.proinfo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.stubs.im.ImServer;
import com.melvitix.stubs.vp.VpServer;
import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.VpCoreTests;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.fragment.login.LoginActivity;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;

import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The work-log, approval, project and budget tests run the app as a user does: the replacement
 * server, the login screen, then the main screen's menu item (ActionHelper.startAction, as a tap on
 * the home menu does). A test holds one as its {@code @Rule}, started before each test and stopped
 * after it.
 */
public final class WorkSession extends ExternalResource {
    private VpServer server;
    private ImServer im;
    public MainActivity main;
    private ActivityController<LoginActivity> loginScreen;
    private ActivityController<MainActivity> mainScreen;

    @Override
    protected void before() {
        // the device clock zone of the app's users, the zone the server's days are in
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        // the app's statics outlive a test in this JVM; a new app process starts logged out with
        // no work logs in memory
        AppState.workLogsByDate.clear();
        AppState.draftWorkLogs.clear();
        AppState.submittedWorkLogs.clear();
        AppState.approvedWorkLogs.clear();
        VpCoreTests.freshProcess();
        server = VpServer.start();
        im = ImServer.start();
        // VPApplication set the server addresses before this test's servers were up.
        ApiClient.init(RuntimeEnvironment.getApplication(), server.apiUrl());
        MCConfig.getInstance().loadConfig(RuntimeEnvironment.getApplication());
    }

    /** Closes the screens (they leave the event bus) and stops the servers. */
    @Override
    protected void after() {
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
        if (loginScreen != null) {
            loginScreen.destroy();
        }
        im.stop();
        stopServer();
    }

    private boolean serverStopped;

    /** Takes the VP+ server away, as a lost connection does. */
    public void stopServer() {
        if (!serverStopped) {
            serverStopped = true;
            server.stop();
        }
    }

    /** Logs in on the login screen and opens the main screen the login starts. */
    public MainActivity login(String email, String password) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LoginActivity.PERMISSIONS);
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        until(() -> login.findViewById(R.id.email_sign_in_button) != null, 10000);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        final Intent[] next = new Intent[1];
        until(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                next[0] = i;
            }
            return next[0] != null;
        }, 20000);
        // the main screen covers the login screen, which stops
        loginScreen.pause().stop();
        mainScreen = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main = mainScreen.get();
        Await.idleFor(300);
        return main;
    }

    /** Opens the role menu's item with this ActionId and waits for its screen. */
    public <T extends Fragment> T open(String actionId, Class<T> screen) {
        ActionItem item;
        try {
            item = find(ActionItem.arrayFromData(new JSONObject(main.getIntent().getStringExtra("menu"))
                    .getJSONArray(ActionHelper.Home_IconMenuList).toString()), actionId);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        assertNotNull("menu item " + actionId, item);
        ActionHelper.startAction(item);
        return shown(screen);
    }

    private static ActionItem find(List<ActionItem> items, String actionId) {
        if (items == null) {
            return null;
        }
        for (ActionItem item : items) {
            if (actionId.equals(item.getActionId())) {
                return item;
            }
            ActionItem sub = find(item.getMenuList(), actionId);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    /**
     * Like Await.until, but lets the main looper's clock run on too, so that what the app posts
     * with a delay (the add dialog after 200 ms, buttons back after 2 s) happens while waiting.
     */
    public static void until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Await.idleFor(50);
        }
    }

    /** Waits until a fragment of this class is on screen with its view, and returns it. */
    public <T extends Fragment> T shown(Class<T> screen) {
        final Fragment[] found = new Fragment[1];
        until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (screen.isInstance(f) && f.isResumed() && !f.isHidden() && !f.isRemoving() && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        }, 10000);
        return screen.cast(found[0]);
    }

    /** The dialog on top once it shows a view with this id. */
    public static Dialog dialogWith(int viewId) {
        final Dialog[] found = new Dialog[1];
        until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(viewId) != null) {
                found[0] = d;
                return true;
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** Picks the spinner row that shows this text, as a tap in its drop-down does, and lets the selection settle. */
    public static void select(Dialog dialog, int spinnerId, String label) {
        Spinner spinner = (Spinner) dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (label.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                spinner.setSelection(i);
                Await.idleFor(200);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
