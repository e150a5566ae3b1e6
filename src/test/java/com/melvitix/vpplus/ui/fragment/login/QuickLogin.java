/*
 * Fakes the device input that the quick-login tests need. drawPattern sends touch events at the
 * centres of the grid cells on the LockPatternView. enrollFingerprint sets the Robolectric
 * fingerprint and keyguard shadows to an enrolled sensor on a secure lock screen. frame builds an
 * NV21 preview of one brightness, and registerFace feeds such a frame into the app's ArcFaceEngine
 * and turns on the account's face flag. Tests call these before LoginFlow.openLogin, since the
 * login screen checks them when it starts.
 */
package com.melvitix.vpplus.ui.fragment.login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melvitix.test.Await;
import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.arcface.ArcFaceEngine;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.views.lockpattern.LockPatternView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Arrays;

/** Device-side helpers for the quick logins: drawing on the pattern grid, the fingerprint sensor, the camera. */
public final class QuickLogin {
    /**
     * The same size is used both to allocate the frames and to tell extractFeature how to read
     * them, so the two stay consistent.
     */
    public static final int PREVIEW_WIDTH = 640;
    public static final int PREVIEW_HEIGHT = 480;

    private QuickLogin() {
    }

    /** Draws the pattern through the given cell values (row * 3 + column) with one finger. */
    public static void drawPattern(LockPatternView view, int... values) {
        // All events share one down time and come 10 ms apart: for four cells, DOWN at +0, MOVEs
        // at +10, +20 and +30, and UP at +40 on the last cell.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < values.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(down, down + i * 10, action, x(view, values[i]), y(view, values[i]), 0));
        }
        // An empty array sends no events and then fails here with an index out of bounds.
        int last = values[values.length - 1];
        view.onTouchEvent(MotionEvent.obtain(down, down + values.length * 10, MotionEvent.ACTION_UP, x(view, last), y(view, last), 0));
        Await.idleFor(50);
    }

    private static float x(LockPatternView view, int value) {
        // The cell size is the inner width divided by three, and the point is the centre of column
        // value % 3. With width 300 and no padding, the cell is 100 wide and value 4 gives x = 1 *
        // 100 + 50 = 150; the y method gives 150 too.
        float cell = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        return view.getPaddingLeft() + (value % 3) * cell + cell / 2;
    }

    private static float y(LockPatternView view, int value) {
        float cell = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        return view.getPaddingTop() + (value / 3) * cell + cell / 2;
    }

    public static ShadowFingerprintManager fingerprints() {
        // Shadow.extract returns Robolectric's shadow of the app's FingerprintManager service, and
        // its settings take effect on what the app sees from that service.
        return Shadow.extract(LoginFlow.app().getSystemService(FingerprintManager.class));
    }

    /** A sensor with one enrolled finger on a device with a secure lock screen. */
    public static void enrollFingerprint() {
        fingerprints().setIsHardwareDetected(true);
        // One enrolled fingerprint plus a secure keyguard describe a device that can offer
        // fingerprint login.
        fingerprints().setDefaultFingerprints(1);
        shadowOf((KeyguardManager) LoginFlow.app().getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
    }

    /** A camera preview frame (NV21) of uniform brightness. */
    public static byte[] frame(int brightness) {
        // NV21 stores width * height luma bytes followed by half that many chroma bytes, so 640 *
        // 480 gives 307200 + 153600 = 460800.
        byte[] nv21 = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
        // The cast keeps the low eight bits, so 200 is stored as the unsigned byte 200.
        Arrays.fill(nv21, 0, PREVIEW_WIDTH * PREVIEW_HEIGHT, (byte) brightness);
        // A chroma value of 128 carries no colour, so the frame is a uniform grey of the given
        // brightness.
        Arrays.fill(nv21, PREVIEW_WIDTH * PREVIEW_HEIGHT, nv21.length, (byte) 128);
        return nv21;
    }

    /** A face registered earlier for the account (face login turned on in its settings). */
    public static void registerFace(String loginId, byte[] frame) {
        // The permissions are granted before initEngine, which runs right after.
        shadowOf(LoginFlow.app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArcFaceEngine engine = ((VPApplication) LoginFlow.app()).faceEngine;
        engine.initEngine();
        engine.addFace(loginId, engine.extractFeature(frame, PREVIEW_WIDTH, PREVIEW_HEIGHT));
        engine.faceRecords.clear();
        // The face flag is kept under the account's key, as the fingerprint flag is in the tests.
        PreferencesUtils.putPrefBoolean(LoginFlow.app(), loginId, "arc_face", true);
    }
}
