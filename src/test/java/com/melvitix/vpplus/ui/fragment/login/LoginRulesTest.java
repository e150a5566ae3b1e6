/*
 * Covers the ways the login screen refuses a login and the fallbacks it takes. The Servers rule
 * starts fresh stub servers for each test and stops them after it. Each test opens the login
 * screen through LoginFlow, gives it bad input, then checks the toast shown, that AppState.loginId
 * stays null and which layout is visible. The counted limits covered are a fifth wrong gesture, a
 * third failed fingerprint, a pattern under four points and a face that does not match.
 */
package com.melvitix.vpplus.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melvitix.test.Await;
import com.melvitix.vpplus.arcface.DetecterActivity;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen's checks, fail counters and refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    @Rule
    public final LoginFlow.Servers servers = new LoginFlow.Servers();

    /**
     * The wait polls until the latest toast equals the expected text, and it lets delayed work run
     * while polling. The four calls below expect four different texts, so a toast left from one
     * call cannot satisfy the next.
     */
    private static void assertToastAfterSignIn(LoginFragment fragment, String email, String password, String toast) {
        LoginFlow.signIn(fragment, email, password);
        LoginFlow.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void formChecksAndWrongPasswordKeepTheUserOnTheForm() {
        // The calls go in the order the form checks: missing email, malformed email, missing
        // password, then a wrong password that reaches the server. Each input fails only at the
        // step it targets.
        LoginFragment fragment = LoginFlow.fragment(LoginFlow.openLogin());
        assertToastAfterSignIn(fragment, "", "x", "请输入邮箱");
        assertToastAfterSignIn(fragment, "zhangwei", "x", "邮箱格式不正确");
        assertToastAfterSignIn(fragment, LoginFlow.EMAIL, "", "请输入密码");
        assertToastAfterSignIn(fragment, LoginFlow.EMAIL, "wrong", "用户名或密码错误");
        // A null loginId shows that no failed attempt logged anyone in; the visible form shows the
        // user was kept on it.
        assertNull(AppState.loginId);
        assertEquals(View.VISIBLE, fragment.loginFormLayout.getVisibility());
    }

    @Test
    public void accountNotRememberedIsDroppedFromTheList() {
        LoginActivity login = LoginFlow.openLogin();
        LoginFragment fragment = LoginFlow.fragment(login);
        // With remember unchecked, a successful login must clear lastEmail and leave this email
        // out of the saved email set.
        fragment.rememberCheck.setChecked(false);
        LoginFlow.signIn(fragment, LoginFlow.EMAIL, LoginFlow.PASSWORD);
        LoginFlow.awaitMain(login);
        assertEquals("", PreferencesUtils.getConfigString(login, "lastEmail"));
        assertFalse(PreferencesUtils.getConfigStringSet(login, "emails").contains(LoginFlow.EMAIL));
    }

    @Test
    public void fifthWrongGestureFallsBackToPassword() {
        PreferencesUtils.putConfigString(LoginFlow.app(), "lastEmail", LoginFlow.EMAIL);
        LoginFragment fragment = LoginFlow.fragment(LoginFlow.openLogin());
        // 8, 7, 6, 3 is the bottom row drawn right to left and then the middle-left cell, which is
        // not the account's pattern. Toasts are reset after each try so the next wait needs a
        // fresh toast.
        for (int i = 1; i <= 4; i++) {
            QuickLogin.drawPattern(fragment.lockPatternView, 8, 7, 6, 3);
            LoginFlow.until(() -> "手势密码错误".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            assertEquals("still the pattern after " + i, View.VISIBLE, fragment.patternLayout.getVisibility());
        }
        // After the fifth wrong try the screen switches to the password form, so the wait is on
        // the form's visibility rather than on a toast.
        QuickLogin.drawPattern(fragment.lockPatternView, 8, 7, 6, 3);
        LoginFlow.until(() -> fragment.loginFormLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.patternLayout.getVisibility());
    }

    @Test
    public void patternOfFewerThanFourPointsIsNotSent() {
        PreferencesUtils.putConfigString(LoginFlow.app(), "lastEmail", LoginFlow.EMAIL);
        LoginFragment fragment = LoginFlow.fragment(LoginFlow.openLogin());
        // Only three points are drawn; after 500 ms there is no toast and no login, which shows
        // the pattern was not sent.
        QuickLogin.drawPattern(fragment.lockPatternView, 0, 1, 2);
        Await.idleFor(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(AppState.loginId);
        assertEquals(View.VISIBLE, fragment.patternLayout.getVisibility());
    }

    @Test
    public void thirdFailedFingerprintFallsBackToPassword() {
        PreferencesUtils.putConfigString(LoginFlow.app(), "lastEmail", LoginFlow.EMAIL);
        PreferencesUtils.putPrefBoolean(LoginFlow.app(), LoginFlow.EMAIL, "finger", true);
        QuickLogin.enrollFingerprint();
        LoginFragment fragment = LoginFlow.fragment(LoginFlow.openLogin());
        // After two failures the fingerprint dialog is still showing and the fingerprint layout
        // stays visible; each 50 ms idle lets the posted UI updates run before the checks.
        QuickLogin.fingerprints().authenticationFails();
        QuickLogin.fingerprints().authenticationFails();
        Await.idleFor(50);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, fragment.fingerLayout.getVisibility());

        // The third failure brings the limit toast, dismisses the dialog and shows the password
        // form.
        QuickLogin.fingerprints().authenticationFails();
        Await.idleFor(50);
        assertEquals("指纹验证错误已达3次,请使用密码登录", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, fragment.loginFormLayout.getVisibility());
    }

    @Test
    public void anotherFaceIsRefused() {
        PreferencesUtils.putConfigString(LoginFlow.app(), "lastEmail", LoginFlow.EMAIL);
        // The face is registered at brightness 60 and shown at 200. The camera screen returns
        // RESULT_MISMATCHED, and passing that code back to the login screen brings the mismatch
        // toast with no login.
        QuickLogin.registerFace(LoginFlow.EMAIL, QuickLogin.frame(60));
        LoginActivity login = LoginFlow.openLogin();
        LoginFlow.fragment(login).arcFaceButton.performClick();
        Intent camera = LoginFlow.awaitStarted(DetecterActivity.class);
        DetecterActivity detecter = LoginFlow.build(DetecterActivity.class, camera);
        detecter.onPreviewFrame(QuickLogin.frame(200), null);
        assertEquals(DetecterActivity.RESULT_MISMATCHED, shadowOf(detecter).getResultCode());
        shadowOf(login).receiveResult(camera, shadowOf(detecter).getResultCode(), null);
        assertEquals("人脸不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(AppState.loginId);
    }
}
