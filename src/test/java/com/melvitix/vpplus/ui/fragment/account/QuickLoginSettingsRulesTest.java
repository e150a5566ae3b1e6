/*
 * Checks the rules behind the gesture and fingerprint settings screens, with a user logged in
 * against the rule's servers. The gesture test draws on the LockPatternView through
 * QuickLogin.drawPattern and reads the step counter and message as each drawing is accepted or
 * refused. It then resets the pattern through PasswordDialog, whose password the server checks.
 * The fingerprint test drives a fake reader through QuickLogin.fingerprints() and watches the
 * static FingerPrintMenuFragment.canVerify flag close after the third failure and open again once
 * the main looper has run past thirty seconds.
 */
package com.melvitix.vpplus.ui.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.PasswordDialog;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.login.QuickLogin;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;
import com.melvitix.vpplus.views.lockpattern.LockPatternView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Drawing a new gesture password, resetting it with the login password, and the fingerprint lockout. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginSettingsRulesTest {
    @Rule
    public final LoginFlow.Servers servers = new LoginFlow.Servers();

    @Test
    public void newPatternNeedsFourPointsTwiceThenResetsWithLoginPassword() {
        // This user starts with no gesture pattern, so the switch is off and the clear row hidden;
        // LoginFlow.EMAIL in the other test class starts with one.
        MainActivity main = LoginFlow.login("lina@vp.example", "ln123456");
        PatternMenuFragment menu = LoginFlow.openAction(main, "2501", PatternMenuFragment.class);
        assertFalse(menu.switchView.checked);
        assertEquals(View.GONE, menu.clearPatternView.getVisibility());

        menu.setPatternView.performClick();
        PatternFragment set = LoginFlow.await(main, PatternFragment.class);
        LockPatternView grid = set.getView().findViewById(R.id.lockPattern);
        // Three points are refused: the message asks for at least four and the step stays at 1/2.
        QuickLogin.drawPattern(grid, 0, 1, 2);
        assertEquals("至少连接4个点，请重新输入", set.messageView.getText().toString());
        assertEquals("1/2", set.stepView.getText().toString());
        // Indexes are grid cells; 0,1,2,5 has four points, so this first drawing is kept and the
        // step moves to 2/2.
        QuickLogin.drawPattern(grid, 0, 1, 2, 5);
        assertEquals("2/2", set.stepView.getText().toString());
        // The confirmation must repeat the first drawing; 0,1,2,4 differs in its last cell and
        // gets the mismatch message, and the next drawing repeats 0,1,2,5 and is saved.
        QuickLogin.drawPattern(grid, 0, 1, 2, 4);
        assertEquals("与上一次绘制不一致，请重新绘制", set.messageView.getText().toString());
        QuickLogin.drawPattern(grid, 0, 1, 2, 5);
        LoginFlow.until(() -> "手势密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The menu rows are checked in their own wait, since their visibility may change after the
        // success toast has shown.
        LoginFlow.until(() -> menu.clearPatternView.getVisibility() == View.VISIBLE);
        assertTrue(menu.switchView.checked);

        // reset: the dialog asks for the login password, which the server checks
        menu.clearPatternView.performClick();
        // The latest dialog is taken as the reset prompt and must be a PasswordDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordDialog);
        ((EditText) dialog.findViewById(R.id.password)).setText("wrong");
        dialog.findViewById(R.id.btnPositive).performClick();
        // A wrong password gives the error toast and leaves the pattern in place, so the clear row
        // stays visible and can be tapped again.
        LoginFlow.until(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, menu.clearPatternView.getVisibility());
        menu.clearPatternView.performClick();
        // A new dialog is fetched, because the previous one was used up by the wrong password.
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText("ln123456");
        dialog.findViewById(R.id.btnPositive).performClick();
        LoginFlow.until(() -> "手势密码已重置".equals(ShadowToast.getTextOfLatestToast()));
        // After the reset the menu offers setting a new pattern in place of clearing one.
        assertEquals(View.GONE, menu.clearPatternView.getVisibility());
        assertEquals(View.VISIBLE, menu.setPatternView.getVisibility());
    }

    @Test
    public void thirdFailedFingerprintLocksTheSettingForThirtySeconds() {
        MainActivity main = LoginFlow.login(LoginFlow.EMAIL, LoginFlow.PASSWORD);
        // An enrolled print is set up on the fake reader before the menu opens.
        QuickLogin.enrollFingerprint();
        FingerPrintMenuFragment finger = LoginFlow.openAction(main, "2508", FingerPrintMenuFragment.class);
        // Turning the switch on starts verification; the fake reader then reports two failures.
        finger.fingerSwitch.performClick();
        QuickLogin.fingerprints().authenticationFails();
        QuickLogin.fingerprints().authenticationFails();
        // Idling 50 ms lets the reader callbacks reach the main thread before the hint is read.
        Await.idleFor(50);
        assertEquals("指纹不匹配", finger.hintText.getText().toString());
        // canVerify is static, so its state outlives the fragment instance; two failures keep it
        // open.
        assertTrue(FingerPrintMenuFragment.canVerify);

        // The third failure shows the lockout AlertDialog and closes canVerify; confirming the
        // dialog leaves the switch off.
        QuickLogin.fingerprints().authenticationFails();
        Await.idleFor(50);
        AlertDialog locked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(FingerPrintMenuFragment.canVerify);
        locked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.idleFor(50);
        assertFalse(finger.fingerSwitch.checked);

        // Advancing the main looper's clock 31 seconds, one past the thirty-second lock, is enough
        // for canVerify to open again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(FingerPrintMenuFragment.canVerify);
    }
}
