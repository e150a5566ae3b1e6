/*
 * Checks password login and the quick logins (gesture, fingerprint, face), each starting from the
 * launcher through LoginFlow. setUp sets a fixed location property and starts the stub servers,
 * and tearDown stops them and clears the property. The quick-login tests first seed the remembered
 * account, its per-account flags and the faked device through QuickLogin, and only then call
 * openLogin. The order matters because the login screen decides when it starts which way of
 * logging in to offer. Each test ends on the main screen and checks AppState.loginId.
 */
package com.melvitix.vpplus.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.melvitix.stubs.vp.VpServer;
import com.melvitix.test.Await;
import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.arcface.DetecterActivity;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;
import com.melvitix.vpplus.util.Constants;
import com.melvitix.vpplus.util.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3 password login and J4 quick logins (gesture, fingerprint, face), from the app's launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private VpServer server;

    @Before
    public void setUp() {
        // The property is set before the servers and screens start, and its two comma-separated
        // values are exactly what the password test later expects in Constants.cachedCode and
        // Constants.cachedText.
        System.setProperty("vpplus.location", "31.230416,121.473701");
        server = LoginFlow.startServer();
    }

    @After
    public void tearDown() {
        // stopServer first tears down every screen the test built, newest first, then stops the
        // servers; the property is cleared afterwards so later tests do not inherit it.
        LoginFlow.stopServer(server);
        System.clearProperty("vpplus.location");
    }

    @Test
    public void passwordLoginOpensMainScreenWithRoleMenu() {
        MainActivity main = LoginFlow.login(LoginFlow.EMAIL, LoginFlow.PASSWORD);

        assertEquals(LoginFlow.EMAIL, AppState.loginId);
        assertNotNull(AppState.limitInfo);
        // The role menu reaches the main screen as the "menu" extra of the intent that opened it.
        assertTrue(main.getIntent().getStringExtra("menu").contains("Home_IconMenuList"));
        // remembered account, and the position the location device reported
        assertEquals(LoginFlow.EMAIL, PreferencesUtils.getConfigString(main, "lastEmail"));
        assertTrue(PreferencesUtils.getConfigStringSet(main, "emails").contains(LoginFlow.EMAIL));
        assertEquals("31.230416", Constants.cachedCode);
        assertEquals("121.473701", Constants.cachedText);
    }

    /** Left with back, reopened in the same process: the next login carries the id typed into the form. */
    @Test
    public void anotherAccountLogsInAfterLeavingWithBack() {
        // Back leaves the main screen while AppState statics stay in the same process; the second
        // login must still end with the newly typed account as loginId.
        LoginFlow.login("wangqiang@vp.example", "wq123456").onBackPressed();
        LoginFlow.login("lina@vp.example", "ln123456");
        assertEquals("lina@vp.example", AppState.loginId);
    }

    @Test
    public void gestureLoginWithTheAccountsPattern() {
        // A remembered last account must exist before the login screen opens, or it has no account
        // to offer a quick login for.
        PreferencesUtils.putConfigString(LoginFlow.app(), "lastEmail", LoginFlow.EMAIL);
        LoginActivity login = LoginFlow.openLogin();
        LoginFragment fragment = LoginFlow.fragment(login);
        // the start-up check reported the gesture as on and set, so the pattern is asked first
        assertEquals(View.VISIBLE, fragment.patternLayout.getVisibility());
        assertEquals(View.GONE, fragment.loginFormLayout.getVisibility());

        // Cells are numbered row * 3 + column, so 0, 1, 2, 4 is the whole top row followed by the
        // centre cell.
        QuickLogin.drawPattern(fragment.lockPatternView, 0, 1, 2, 4);
        LoginFlow.awaitMain(login);
        assertEquals(LoginFlow.EMAIL, AppState.loginId);
    }

    @Test
    public void fingerprintLogin() {
        PreferencesUtils.putConfigString(LoginFlow.app(), "lastEmail", LoginFlow.EMAIL);
        // The fingerprint flag is stored under the account's own key, so it applies only to that
        // email.
        PreferencesUtils.putPrefBoolean(LoginFlow.app(), LoginFlow.EMAIL, "finger", true);
        QuickLogin.enrollFingerprint();
        LoginActivity login = LoginFlow.openLogin();
        LoginFragment fragment = LoginFlow.fragment(login);
        assertEquals(View.VISIBLE, fragment.fingerLayout.getVisibility());

        // The shadow fingerprint manager reports success to the callback that the login screen
        // registered when it started.
        QuickLogin.fingerprints().authenticationSucceeds();
        LoginFlow.awaitMain(login);
        assertEquals(LoginFlow.EMAIL, AppState.loginId);
    }

    @Test
    public void faceLoginWithTheRegisteredFace() {
        PreferencesUtils.putConfigString(LoginFlow.app(), "lastEmail", LoginFlow.EMAIL);
        // The face is registered from a frame of brightness 90, and login presents 92; the rules
        // test shows that frames of 60 and 200 are refused.
        QuickLogin.registerFace(LoginFlow.EMAIL, QuickLogin.frame(90));
        LoginActivity login = LoginFlow.openLogin();
        LoginFragment fragment = LoginFlow.fragment(login);
        assertEquals(View.VISIBLE, fragment.arcFaceLayout.getVisibility());

        fragment.arcFaceButton.performClick();
        Intent camera = LoginFlow.awaitStarted(DetecterActivity.class);
        // The camera screen is built from the exact intent the app sent; one preview frame is
        // enough for it to decide and finish.
        DetecterActivity detecter = LoginFlow.build(DetecterActivity.class, camera);
        detecter.onPreviewFrame(QuickLogin.frame(92), null);
        assertTrue(detecter.isFinishing());
        // The camera screen's result code is handed to the login screen by hand, as if that screen
        // had returned, which lets the login go on.
        shadowOf(login).receiveResult(camera, shadowOf(detecter).getResultCode(), null);

        LoginFlow.awaitMain(login);
        assertEquals(LoginFlow.EMAIL, AppState.loginId);
    }
}
