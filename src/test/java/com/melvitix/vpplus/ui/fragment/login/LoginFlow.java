package com.melvitix.vpplus.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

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
import com.melvitix.vpplus.ui.fragment.guide.GuideFragment;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;
import com.melvitix.vpplus.ui.fragment.splash.SplashActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app from its launcher the way a user does: splash, the guide (skipped), the login
 * screen, the guide after login (skipped) and the main screen.
 */
public final class LoginFlow {
    public static final String EMAIL = "zhangwei@vp.example";
    public static final String PASSWORD = "zw123456";
    public static final long WAIT = 30000;

    private LoginFlow() {
    }

    private static ImServer im;
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Starts the VP+ and IM replacement servers and points the API client and the message centre
     * (both set up with the application, before the servers were up) at them.
     */
    public static VpServer startServer() {
        // a fresh start of the app process: no one logged in yet
        AppState.selectedProjectId = "0";
        AppState.selectedTaskId = "0";
        VpCoreTests.freshProcess();
        VpServer server = VpServer.start();
        im = ImServer.start();
        ApiClient.init(app(), server.apiUrl());
        MCConfig.getInstance().loadConfig(app());
        return server;
    }

    /** A test's servers, held as its {@code @Rule}: startServer before each test, stopServer after it. */
    public static final class Servers extends ExternalResource {
        private VpServer server;

        public VpServer get() {
            return server;
        }

        @Override
        protected void before() {
            server = startServer();
        }

        @Override
        protected void after() {
            stopServer(server);
        }
    }

    /** Closes the screens the test opened (they leave the event bus) and stops the servers. */
    public static void stopServer(VpServer server) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.get(i);
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        screens.clear();
        im.stop();
        server.stop();
    }

    /** Starts a screen from the intent the app sent, as the system does. */
    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The permissions the login screen asks for on start (phone state, location). */
    public static void grantLoginPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Splash, then the guide is skipped; returns the started login screen. */
    public static LoginActivity openLogin() {
        grantLoginPermissions();
        SplashActivity splash = build(SplashActivity.class, null);
        // the version check starts 300 ms after create
        Await.idleFor(400);
        Intent intent = skipGuideTo(splash, LoginActivity.class);
        LoginActivity login = build(LoginActivity.class, intent);
        Await.idleFor(100);
        return login;
    }

    public static LoginFragment fragment(FragmentActivity activity) {
        return find(activity, LoginFragment.class);
    }

    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static <T extends Fragment> T await(final FragmentActivity activity, final Class<T> type) {
        try {
            until(() -> find(activity, type) != null && find(activity, type).getView() != null);
        } catch (AssertionError e) {
            android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            throw new AssertionError(type.getSimpleName() + " not shown in " + activity + "; fragments "
                    + activity.getSupportFragmentManager().getFragments() + "; toast "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "; dialog "
                    + (d == null ? null : shadowOf(d).getMessage()), e);
        }
        return find(activity, type);
    }

    /** Waits for the guide shown in activity, taps its skip button and returns the next started activity. */
    public static Intent skipGuideTo(FragmentActivity activity, Class<? extends Activity> next) {
        GuideFragment guide = await(activity, GuideFragment.class);
        guide.getView().findViewById(R.id.btn_guide_skip).performClick();
        return awaitStarted(next);
    }

    public static Intent awaitStarted(final Class<? extends Activity> type) {
        final Intent[] started = new Intent[1];
        Await.until(() -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(app()).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        }, WAIT);
        return started[0];
    }

    /** Lets the app run, its delayed work included (the clock moves on), until the condition holds. */
    public static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + WAIT + " ms; latest toast "
                        + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            Await.idleFor(50);
        }
    }

    public static Intent awaitAnyStarted() {
        final Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, WAIT);
        return started[0];
    }

    /** Waits until activity (or one of its fragments) starts an activity for a result with this action. */
    public static Intent awaitStartedForResult(final Activity activity, final String action) {
        return awaitStartedForResult(activity, i -> action.equals(i.getAction()));
    }

    /** Waits until activity (or one of its fragments) starts this activity for a result. */
    public static Intent awaitStartedForResult(final Activity activity, final Class<? extends Activity> type) {
        return awaitStartedForResult(activity, i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
    }

    private static Intent awaitStartedForResult(final Activity activity, final java.util.function.Predicate<Intent> wanted) {
        final Intent[] started = new Intent[1];
        Await.until(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (wanted.test(next.intent)) {
                    started[0] = next.intent;
                    return true;
                }
            }
            return false;
        }, WAIT);
        return started[0];
    }

    public static void signIn(LoginFragment fragment, String email, String password) {
        fragment.emailInput.setText(email);
        fragment.passwordInput.setText(password);
        fragment.signInButton.performClick();
    }

    /** After a successful login: the guide after login is skipped, then the main screen opens. */
    public static MainActivity awaitMain(LoginActivity login) {
        Intent intent = skipGuideTo(login, MainActivity.class);
        MainActivity main = build(MainActivity.class, intent);
        Await.idleFor(200);
        return main;
    }

    /** The whole password login (job J3) from the launcher. */
    public static MainActivity login(String email, String password) {
        LoginActivity login = openLogin();
        signIn(fragment(login), email, password);
        return awaitMain(login);
    }

    /** Opens a menu function by its ActionId, as a tap on its menu entry does. */
    public static <T extends Fragment> T openAction(MainActivity main, String actionId, Class<T> type) {
        ActionHelper.startAction(ActionItem.objectFromData("{\"ActionId\":\"" + actionId + "\",\"ActionName\":\"" + actionId + "\",\"EntryType\":\"native\"}"));
        return await(main, type);
    }

    public static void click(View view) {
        assertEquals("view shown", View.VISIBLE, view.getVisibility());
        view.performClick();
    }
}
