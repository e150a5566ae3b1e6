package com.melvitix.vpplus.ui.fragment.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.melvitix.vpplus.VpCoreTests;
import com.melvitix.test.Await;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.g.storage.StoragePaths;
import com.melvitix.vpplus.g.storage.StorageType;
import com.melvitix.vpplus.model.VXFile;
import com.melvitix.vpplus.ui.fragment.guide.GuideFragment;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J1: the start screen checks the version, downloads the offline VX packages and shows the guide.
 * The server starts before the application is created, which reads its address.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest extends VpCoreTests.WithServer {

    /** Starts the launcher; its version check starts 300 ms after create. */
    public static SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return splash;
    }

    @Test
    public void startDownloadsVxPackageOnceAndShowsGuide() {
        SplashActivity splash = startSplash();
        File zip = new File(StoragePaths.getPath(StorageType.TYPE_VX), "vxvp.zip");
        Await.until(() -> zip.isFile() && LoginFlow.find(splash, GuideFragment.class) != null, LoginFlow.WAIT);
        assertEquals("vx2019pkg", VXFile.getZipPassword(splash, "vxvp.zip"));
        assertEquals("3", VXFile.getZipVersion(splash, "vxvp.zip"));

        // A second start reports the package with its MD5: the server sees it is current, so it is
        // not downloaded again.
        long marked = zip.lastModified() - 60000;
        zip.setLastModified(marked);
        SplashActivity again = startSplash();
        Await.until(() -> LoginFlow.find(again, GuideFragment.class) != null, LoginFlow.WAIT);
        assertEquals(marked, zip.lastModified());
    }

    @Test
    public void unreachableServerShowsExitDialog() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiClient.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + closedPort + "/timesheet/");
        startSplash();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, LoginFlow.WAIT);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无法连接到服务器，请稍后重试", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(dialog.isShowing());
    }
}
