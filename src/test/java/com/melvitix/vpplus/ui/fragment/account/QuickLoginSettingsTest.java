/*
 * Turns each quick-login method on and off from the main menu, with LoginFlow.EMAIL logged in
 * before every test. The gesture test changes the existing pattern in three drawings (old, new,
 * confirm) and switches it off. The fingerprint test enrols a fake print, turns the setting on and
 * off and checks the per-user finger preference. The face test installs MediaProvider as the
 * MediaStore provider so the camera intent can be answered with a real JPEG file. It passes the
 * photo to RegisterActivity and checks the engine's records, the arc_face preference and the .data
 * file; switching off must remove all three.
 */
package com.melvitix.vpplus.ui.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melvitix.test.Await;
import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.arcface.ArcFaceEngine;
import com.melvitix.vpplus.arcface.RegisterActivity;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.login.QuickLogin;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.views.IOSSwitch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J11 gesture password menu, J12 fingerprint setting, J13 face setting, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginSettingsTest {
    @Rule
    public final LoginFlow.Servers servers = new LoginFlow.Servers();
    /**
     * Logged in by setUp before every test; each screen is opened from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = LoginFlow.login(LoginFlow.EMAIL, LoginFlow.PASSWORD);
    }

    @Test
    public void gesturePatternIsModifiedAndSwitchedOff() {
        PatternMenuFragment menu = LoginFlow.openAction(main, "2501", PatternMenuFragment.class);
        // This account starts with a pattern set, so the switch is on and the modify row shown.
        assertTrue(menu.switchView.checked);
        assertEquals(View.VISIBLE, menu.modifyPatternView.getVisibility());

        menu.modifyPatternView.performClick();
        PatternFragment pattern = LoginFlow.await(main, PatternFragment.class);
        // Modifying asks for the current pattern first: 0,1,2,4 is accepted as it and the step
        // moves to 2/3.
        QuickLogin.drawPattern(pattern.getView().findViewById(com.melvitix.vpplus.R.id.lockPattern), 0, 1, 2, 4);
        assertEquals("2/3", pattern.stepView.getText().toString());
        // The new pattern 0,3,6,7 is drawn twice, first moving to 3/3 and then submitting; the
        // success toast follows once the server has replied.
        QuickLogin.drawPattern(pattern.getView().findViewById(com.melvitix.vpplus.R.id.lockPattern), 0, 3, 6, 7);
        assertEquals("3/3", pattern.stepView.getText().toString());
        QuickLogin.drawPattern(pattern.getView().findViewById(com.melvitix.vpplus.R.id.lockPattern), 0, 3, 6, 7);
        // the server took the old pattern and stored the new one
        Await.until(() -> "手势密码修改成功".equals(ShadowToast.getTextOfLatestToast()), LoginFlow.WAIT);

        // The wait watches AppState.selectedProjectId reaching "0" before the switch state is
        // read.
        menu.switchView.performClick();
        Await.until(() -> "0".equals(AppState.selectedProjectId), LoginFlow.WAIT);
        assertFalse(menu.switchView.checked);
    }

    @Test
    public void fingerprintLoginIsTurnedOnAndOff() {
        QuickLogin.enrollFingerprint();
        FingerPrintMenuFragment finger = LoginFlow.openAction(main, "2508", FingerPrintMenuFragment.class);
        // Fingerprint login starts off for this user even with a print enrolled.
        assertFalse(finger.fingerSwitch.checked);

        finger.fingerSwitch.performClick();
        // A successful match stores the finger preference keyed by the user's login id, read back
        // here with LoginFlow.EMAIL.
        QuickLogin.fingerprints().authenticationSucceeds();
        Await.idleFor(50);
        assertTrue(PreferencesUtils.getPrefBoolean(main, LoginFlow.EMAIL, "finger"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // Turning off asks for confirmation; only the positive button clears the preference.
        finger.fingerSwitch.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.idleFor(50);
        assertFalse(PreferencesUtils.getPrefBoolean(main, LoginFlow.EMAIL, "finger"));
    }

    /** The gallery of the device: the camera app writes the photo to the file of the row it was given. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The file every query reports; the test sets it before the camera result arrives, and
         * query would throw a NullPointerException while it is null.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded successfully.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any insert gets row 1 appended to the given uri; nothing is stored, since query
            // ignores the uri anyway.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers every query with one row holding only the DATA column, the photo's path,
            // whatever projection or selection was asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Reports zero rows changed, since the provider keeps no rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void faceIsRegisteredFromAPhotoAndDeleted() throws Exception {
        // Grants camera, storage and network permissions before the face screen opens.
        shadowOf(LoginFlow.app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaProvider under MediaStore's authority, so the app's insert and path query
        // reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.photo = new File(main.getCacheDir(), "face.jpg");
        // The engine lives on the application, so records made inside RegisterActivity are read
        // from this same instance.
        ArcFaceEngine engine = ((VPApplication) main.getApplication()).faceEngine;
        ArcFaceFragment face = LoginFlow.openAction(main, "2518", ArcFaceFragment.class);

        face.getView().findViewById(com.melvitix.vpplus.R.id.switchPattern).performClick();
        // Waits for the capture intent started for a result; the result is sent only after the
        // JPEG has been written.
        Intent camera = LoginFlow.awaitStartedForResult(main, MediaStore.ACTION_IMAGE_CAPTURE);
        // Writes a blank 320x240 RGB JPEG to the path MediaProvider reports, so the file exists
        // when the app reads it.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", MediaProvider.photo);
        // Delivers RESULT_OK with no data intent, so the photo reaches the app only through the
        // provider row.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

        Intent register = LoginFlow.awaitStartedForResult(main, RegisterActivity.class);
        // The path handed to RegisterActivity must be the provider's file.
        assertEquals(MediaProvider.photo.getPath(), register.getStringExtra("imagePath"));
        // Robolectric only records started activities, so RegisterActivity is built from the
        // recorded intent to run it.
        RegisterActivity registerActivity = LoginFlow.build(RegisterActivity.class, register);
        // Waits for a showing AlertDialog as the registration outcome, then confirms it, which
        // finishes the activity.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), LoginFlow.WAIT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.idleFor(50);
        assertTrue(registerActivity.isFinishing());
        // The activity's own result code is passed back to main as the answer to the register
        // request.
        shadowOf(main).receiveResult(register, shadowOf(registerActivity).getResultCode(), null);

        // Registration shows in four places: the switch, the arc_face preference, the first face
        // record's loginId and the user's .data file in the external cache.
        assertTrue(((IOSSwitch) face.getView().findViewById(com.melvitix.vpplus.R.id.switchPattern)).checked);
        assertTrue(PreferencesUtils.getPrefBoolean(main, LoginFlow.EMAIL, "arc_face"));
        assertEquals(LoginFlow.EMAIL, engine.faceRecords.get(0).loginId);
        assertTrue(new File(main.getExternalCacheDir(), LoginFlow.EMAIL + ".data").isFile());

        // switching off deletes the face
        face.getView().findViewById(com.melvitix.vpplus.R.id.switchPattern).performClick();
        // Switching off takes effect at once, with no confirmation dialog.
        assertFalse(PreferencesUtils.getPrefBoolean(main, LoginFlow.EMAIL, "arc_face"));
        assertTrue(engine.faceRecords.isEmpty());
        assertFalse(new File(main.getExternalCacheDir(), LoginFlow.EMAIL + ".data").exists());
    }
}
