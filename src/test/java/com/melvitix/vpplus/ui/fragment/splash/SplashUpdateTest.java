/*
 * Gives each test a fresh stub VpServer, points ApiClient at it, sets what the server offers (a
 * release or a guide), then launches SplashActivity and follows where the start leads. The start
 * can lead to the update alert, to an APK download that ends in the package installer, to the
 * guide, or straight to login. setUp resets the process first and only then starts the server and
 * initialises the client, so the app launched in the test talks to this test's server. Results
 * arrive after the launch returns, so each check waits through Await or LoginFlow with
 * LoginFlow.WAIT.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.melvitix.stubs.vp.VpServer;
import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.VpCoreTests;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.model.VXFile;
import com.melvitix.vpplus.ui.fragment.guide.GuideFragment;
import com.melvitix.vpplus.ui.fragment.login.LoginActivity;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J1's update check against what the server has released, and J2's guide as the server sets it
 * up. Each test has its own server, which it changes before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {
    /**
     * One server per test; tearDown stops it so the next test starts against its own.
     */
    private VpServer server;

    @Before
    public void setUp() {
        // Shared app state is reset before the server and client below are set up.
        VpCoreTests.freshProcess();
        server = VpServer.start();
        ApiClient.init(LoginFlow.app(), server.apiUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The update dialog: the latest alert that offers a new version. */
    private static AlertDialog updateDialog() {
        // Waits for an alert whose message starts with the new-version prefix, so a different
        // alert shown first cannot be mistaken for it. String.valueOf keeps a null message from
        // throwing while the wait polls.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("发现新版本"), LoginFlow.WAIT);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void optionalUpdateCanBeDeclinedAndTheStartGoesOn() {
        // As the assertions below show, this release is offered as version 1.1.0 and may be
        // declined.
        server.release(2, "1.1.0", 1);
        SplashActivity splash = SplashJobTest.startSplash();
        AlertDialog dialog = updateDialog();
        assertEquals("发现新版本1.1.0", shadowOf(dialog).getMessage().toString());
        assertEquals("更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // A visible negative button is what lets the user decline.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // declined: the VX package (ZipUpdate 1) is still fetched, then the guide shows
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the decline the start carries on to the guide.
        LoginFlow.await(splash, GuideFragment.class);
        // A non-empty password shows the VX package was still downloaded despite the declined
        // update.
        assertTrue(VXFile.getZipPassword(splash, "vxvp.zip").length() > 0);
    }

    @Test
    public void forcedUpdateOnlyOffersTheDownloadAndInstallsIt() throws Exception {
        // This release is forced: the test expects no cancel button and a dialog that cannot be
        // cancelled.
        server.release(3, "2.0.0", 2);
        SplashActivity splash = SplashJobTest.startSplash();
        AlertDialog dialog = updateDialog();
        assertEquals("发现新版本2.0.0", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download is expected in the app's files directory, named after the offered version.
        File apk = new File(splash.getFilesDir(), "vpplus-2.0.0.apk");
        // the package installer is started on the downloaded file
        Intent install = LoginFlow.awaitAnyStarted();
        // The installer is reached with a VIEW intent carrying the APK MIME type and pointing at
        // the downloaded file.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("vpplus-2.0.0.apk"));
        // Compares the whole file with the server's copy, so a truncated download fails here.
        try (InputStream in = new URL(server.portalUrl() + "files/apk/vpplus-2.0.0.apk").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        // the guide never shows: the old version does not go on
        assertNull(LoginFlow.find(splash, GuideFragment.class));
    }

    @Test
    public void guideSkipFollowsIsAllowSkip() {
        // With "0" as the second argument the skip button is INVISIBLE, not GONE, so it still
        // takes its place in the layout.
        server.guide("0", "0", "guide/welcome1.png", "guide/welcome2.png");
        GuideFragment guide = LoginFlow.await(SplashJobTest.startSplash(), GuideFragment.class);
        assertEquals(View.INVISIBLE, guide.getView().findViewById(R.id.btn_guide_skip).getVisibility());

        // allowed: skip leaves the logged-out guide for login, which gets the logged-in guide
        server.guide("0", "1", "guide/welcome1.png", "guide/welcome2.png");
        GuideFragment skippable = LoginFlow.await(SplashJobTest.startSplash(), GuideFragment.class);
        View skip = skippable.getView().findViewById(R.id.btn_guide_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Skipping opens LoginActivity with the logged-in guide's image list and skip_type "1".
        Intent login = LoginFlow.awaitStarted(LoginActivity.class);
        assertEquals(Arrays.asList("guide/after-login.png"), login.getStringArrayListExtra("urls"));
        assertEquals("1", login.getStringExtra("skip_type"));
    }

    @Test
    public void withoutALoggedOutGuideTheStartOpensLogin() {
        // No image paths means no logged-out guide, so the start goes straight to login with
        // skip_type "0" and finishes the splash without a guide.
        server.guide("0", "1");
        SplashActivity splash = SplashJobTest.startSplash();
        Intent login = LoginFlow.awaitStarted(LoginActivity.class);
        assertEquals("0", login.getStringExtra("skip_type"));
        assertTrue(splash.isFinishing());
        assertNull(LoginFlow.find(splash, GuideFragment.class));
    }
}
