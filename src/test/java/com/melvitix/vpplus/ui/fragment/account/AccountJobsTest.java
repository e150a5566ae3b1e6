/*
 * Logs in through LoginFlow before each test, under the LoginFlow.Servers rule, then opens account
 * menu entries by action id from the main screen and drives each fragment. It covers the profile
 * phone edit kept by the server, the company phone dialog for calling or copying, the verification
 * code display, and the invoice check from a camera photo or an album pick. Replies come from
 * background work that posts to the main looper, so checks wait with Await.until and
 * LoginFlow.WAIT.
 */
package com.melvitix.vpplus.ui.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.plugins.qrcode.QrFrames;
import com.melvitix.vpplus.ui.dialog.MessageDialog;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J9 profile, J10 company, J15 verification code, J16 invoice check, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule
    public final LoginFlow.Servers servers = new LoginFlow.Servers();
    private MainActivity main;

    @Before
    public void setUp() {
        // Every test opens its fragment from this logged-in MainActivity.
        main = LoginFlow.login(LoginFlow.EMAIL, LoginFlow.PASSWORD);
    }

    @Test
    public void profileShowsUserAndChangesPhone() {
        UserInfoFragment profile = LoginFlow.openAction(main, "2503", UserInfoFragment.class);
        TextView name = profile.getView().findViewById(R.id.tvUserName);
        // The name arriving means the profile reply has been applied; the phone field is then read
        // without another wait.
        Await.until(() -> "张伟".equals(name.getText().toString()), LoginFlow.WAIT);
        assertEquals("13800000001", profile.phoneInput.getText().toString());
        assertFalse(profile.phoneInput.isEnabled());

        // The submit button toggles: the first click enables the field, and the second click sends
        // the number. After the success toast, the field is disabled again.
        profile.submitButton.performClick();
        assertTrue(profile.phoneInput.isEnabled());
        profile.phoneInput.setText("13911112222");
        profile.submitButton.performClick();
        Await.until(() -> "手机号码修改成功".equals(ShadowToast.getTextOfLatestToast()), LoginFlow.WAIT);
        assertFalse(profile.phoneInput.isEnabled());

        // the server keeps the new number: a fresh profile shows it
        main.onBackPressed();
        UserInfoFragment again = LoginFlow.openAction(main, "2503", UserInfoFragment.class);
        Await.until(() -> "13911112222".equals(again.phoneInput.getText().toString()), LoginFlow.WAIT);
    }

    @Test
    public void companyPhoneCanBeCalledAndCopied() {
        // CALL_PHONE is granted before the long press, and the test expects the positive button to
        // start ACTION_CALL with a tel: Uri.
        shadowOf(LoginFlow.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        CompanyFragment company = LoginFlow.openAction(main, "2507", CompanyFragment.class);
        // A non-empty phone means the company reply arrived; the name is checked after this wait.
        Await.until(() -> company.phoneText.getText().length() > 0, LoginFlow.WAIT);
        assertEquals("示例科技有限公司", company.nameText.getText().toString());
        String phone = company.phoneText.getText().toString();

        company.phoneText.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = LoginFlow.awaitAnyStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + phone), call.getData());

        company.phoneText.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With ms 50, idleFor advances the looper in steps of 20, 20 and 10 ms, sleeping 20 ms
        // after each, so the copy from the negative button is done before the clipboard is read.
        Await.idleFor(50);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(phone, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void verificationCodeIsShown() {
        CheckCodeFragment code = LoginFlow.openAction(main, "20107", CheckCodeFragment.class);
        // The code must be exactly six digits after the prefix.
        Await.until(() -> code.codeText.getText().toString().matches("验证码为: \\d{6}"), LoginFlow.WAIT);
    }

    @Test
    public void invoicePhotoTakenOrPickedFromAlbumIsChecked() throws Exception {
        // Storage is mounted as well, since the photo file is written under the external storage
        // directory.
        shadowOf(LoginFlow.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BillVerifyFragment bill = LoginFlow.openAction(main, "2516", BillVerifyFragment.class);

        // the camera writes a photo of the invoice (its QR code) where the fragment asked it to
        bill.getView().findViewById(R.id.take_photo).performClick();
        Intent camera = LoginFlow.awaitStartedForResult(main, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // content://<FileProvider>/external/<name>
        ImageIO.write(QrFrames.picture("01,10,011001900111,12345678,538.00,20240515,67890,"), "png",
                new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        // The camera result carries no data Intent; the fragment has to read the file named by its
        // output Uri, which the test wrote under external storage using the Uri's last segment.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // The message is compared exactly, so it must include the seller and the amount from the
        // server's reply.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog, LoginFlow.WAIT);
        assertEquals("发票查验通过: 示例铁路客运公司 金额538.00元", ((MessageDialog) ShadowDialog.getLatestDialog()).message.toString());

        // a picture with no readable code: the server answers that it found no invoice in it
        File photo = new File(main.getCacheDir(), "invoice.png");
        // A new TYPE_INT_RGB image is all black, so it holds no QR code.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);
        bill.getView().findViewById(R.id.sel_album).performClick();
        Intent pick = LoginFlow.awaitStartedForResult(main, Intent.ACTION_GET_CONTENT);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The wait checks the text as well as the type, because the camera path's MessageDialog
        // stays the latest dialog until the new one shows.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && "图片未被识别!请重新上传!".equals(((MessageDialog) ShadowDialog.getLatestDialog()).message.toString()), LoginFlow.WAIT);
    }
}
