/*
 * Drives the QR scanner end to end under Robolectric against the rule's test servers. setUp logs
 * in, grants the camera permission and opens the scanner screen. It then waits until the capture
 * fragment exists and QrFrames reports its camera open; after that each test feeds synthetic
 * frames straight into onPreviewFrame. The expected routing follows the decoded text: a portal
 * login URL leads to a confirm dialog and a confirmed state on the server, a reimbursement JSON
 * opens ReimburseFragment, a menu JSON opens the named function, and other text is shown as a
 * toast while scanning goes on. get reads portal pages and state directly over HTTP.
 */
package com.melvitix.vpplus.ui.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.plugins.qrcode.QrCodeView;
import com.melvitix.vpplus.plugins.qrcode.QrFrames;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;
import com.melvitix.vpplus.ui.fragment.reimdetail.ReimburseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J14: the QR scanner decodes what the camera sees and routes on the text. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeJobTest {
    /**
     * Rule holding the test servers; servers.get().portalUrl() is the base of every URL this class
     * fetches itself.
     */
    @Rule
    public final LoginFlow.Servers servers = new LoginFlow.Servers();
    /**
     * Set by setUp and shared by every test; scanner is non-null only once the wait in setUp has
     * returned.
     */
    private MainActivity main;
    private QrCodeFragment qr;
    private QrCodeView scanner;

    @Before
    public void setUp() {
        main = LoginFlow.login(LoginFlow.EMAIL, LoginFlow.PASSWORD);
        // Granted ahead of openAction, since setUp then waits for QrFrames.cameraOpen(scanner) to
        // be true.
        shadowOf(LoginFlow.app()).grantPermissions(Manifest.permission.CAMERA);
        qr = LoginFlow.openAction(main, "2502", QrCodeFragment.class);
        // The assignment inside the condition repeats the child fragment lookup on each poll, so
        // scanner ends up holding the instance that was found with its camera open.
        Await.until(() -> (scanner = (QrCodeView) qr.getChildFragmentManager().findFragmentById(R.id.fragCapture)) != null
                && QrFrames.cameraOpen(scanner), LoginFlow.WAIT);
    }

    /**
     * Reads the whole response body of url into memory and decodes it as UTF-8; try-with-resources
     * closes the stream even when a read throws.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Each chunk of up to 4096 bytes is appended raw and decoded only at the end, so a
            // multi-byte character split across two reads stays intact; the loop ends when read
            // returns -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void scanningTheWebLoginCodeLogsTheWebPageIn() throws Exception {
        // the web login page shows its key as a QR code
        Matcher key = Pattern.compile("<p id=\"key\">(\\w+)</p>").matcher(get(servers.get().portalUrl() + "qrlogin"));
        assertTrue(key.find());
        // The frame carries the full login URL with QRKey appended, the text a camera pointed at
        // the page would decode; the camera argument is null.
        scanner.onPreviewFrame(QrFrames.showing(scanner, servers.get().portalUrl() + "qrlogin?QRKey=" + key.group(1)), null);
        // the scanner's confirm dialog, whichever dialog opened last
        Dialog[] confirm = new Dialog[1];
        // Filters all shown dialogs for one still showing, with a positive button and this exact
        // message, trailing newline included, instead of taking the latest dialog, which may be a
        // different one.
        Await.until(() -> (confirm[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.btnPositive) != null
                        && d.findViewById(R.id.message) instanceof TextView
                        && "扫码成功,确定登录吗?\n".equals(((TextView) d.findViewById(R.id.message)).getText().toString()))
                .findFirst().orElse(null)) != null, LoginFlow.WAIT);
        confirm[0].findViewById(R.id.btnPositive).performClick();
        // Waits for the success toast before querying state, so the state request runs after the
        // confirmation has gone through.
        Await.until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), LoginFlow.WAIT);
        // Reads the key's state back from the portal; confirmed and UserName show that the
        // confirmation carried the logged-in user.
        JSONObject state = JSON.parseObject(get(servers.get().portalUrl() + "qrlogin/state?QRKey=" + key.group(1)));
        assertTrue(state.getBooleanValue("confirmed"));
        assertEquals("张伟", state.getString("UserName"));
    }

    @Test
    public void scanningAReimbursementCodeOpensItForApproval() throws Exception {
        // A JSON payload with QRType CsiiVpReimburse routes to ReimburseFragment; its SeqNo
        // arrives as the serial argument, and the menu argument is expected to be 60201.
        scanner.onPreviewFrame(QrFrames.showing(scanner, "{\"QRType\":\"CsiiVpReimburse\",\"SeqNo\":\"BX2024050001\"}"), null);
        ReimburseFragment reimburse = LoginFlow.await(main, ReimburseFragment.class);
        assertEquals("BX2024050001", reimburse.getArguments().getString("serial"));
        assertEquals("60201", reimburse.getArguments().getString("menu"));
    }

    @Test
    public void scanningAMenuCodeOpensTheMenuFunction() throws Exception {
        // A CsiiVpMenu payload carries a vpMenu object whose ActionId picks the function; 2507 is
        // expected to open CompanyFragment.
        scanner.onPreviewFrame(QrFrames.showing(scanner, "{\"QRType\":\"CsiiVpMenu\",\"vpMenu\":{\"ActionId\":\"2507\",\"ActionName\":\"公司信息\"}}"), null);
        LoginFlow.await(main, CompanyFragment.class);
        // back on the scanner, it scans again
        main.onBackPressed();
        LoginFlow.until(() -> main.getTopFragment() == qr && !qr.isHidden());
        scanner.onPreviewFrame(QrFrames.showing(scanner, "会议室 A-301"), null);
        Await.until(() -> "会议室 A-301".equals(ShadowToast.getTextOfLatestToast()), LoginFlow.WAIT);
    }

    @Test
    public void otherTextIsShownAndScanningGoesOn() throws Exception {
        // a frame with no code in it shows nothing and the scanner takes the next frame
        int toasts = ShadowToast.shownToastCount();
        scanner.onPreviewFrame(QrFrames.showingNothing(scanner), null);
        Await.idleFor(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
        scanner.onPreviewFrame(QrFrames.showing(scanner, "会议室 A-301"), null);
        Await.until(() -> "会议室 A-301".equals(ShadowToast.getTextOfLatestToast()), LoginFlow.WAIT);
        // an empty code is not a serial number: no approval check, just the (empty) text
        qr.new ScanListener().onScanResult("");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        Await.idleFor(500);
        assertFalse(LoginFlow.find(main, ReimburseFragment.class) != null);
        // a login key that is not in a URL still asks before logging in
        qr.new ScanListener().onScanResult("QRKey=abc");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
