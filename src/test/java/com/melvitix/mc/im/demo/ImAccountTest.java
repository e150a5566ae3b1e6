/*
 * Drives the demo app end to end under Robolectric against a test server supplied by the
 * ImDemoApp.Server rule. ImDemoApp helpers log in, start and follow activities, and read list
 * rows. Tests wait with Await.until for asynchronous results such as server pushes, mostly up to
 * 15 seconds, and ImPeer acts as a second connected user who sends messages. The restart test
 * resets the in-memory managers and calls init again, then checks that the session, the stored
 * messages and the live connection all come back.
 */
package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.demo.activity.ImMainActivity;
import com.melvitix.mc.im.demo.activity.LoginActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.activity.MessageBoxActivity;
import com.melvitix.mc.im.demo.activity.RegisterActivity;
import com.melvitix.mc.im.demo.activity.SplashActivity;
import com.melvitix.mc.im.demo.broadcast.LoginMC;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.test.Await;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Log in, restore the session, receive, register, system messages, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImAccountTest {
    /**
     * As a JUnit rule field on the test instance, it wraps each test with its own server instance.
     */
    @Rule
    public final ImDemoApp.Server server = new ImDemoApp.Server();

    /**
     * Finds the conversation list through the main fragment's static instance, so it only works
     * after the main screen has been shown, as after login.
     */
    private static ListView conversations() {
        return MCFragment.instance.conversationFrag.getView().findViewById(R.id.list);
    }

    @Test
    public void loginShowsTheOfflineMessageInTheConversationList() {
        ImDemoApp.login("10001", "zw123456");
        // The offline message arrives after login, so the test polls for its row rather than
        // expecting it at once. The sender's nick must appear in the same list.
        Await.until(() -> ImDemoApp.rowWith(conversations(), "明天上午十点项目例会") >= 0, 15000);
        assertTrue(ImDemoApp.listText(conversations()).contains("李娜"));
    }

    @Test
    public void restartRestoresTheSessionAndReconnects() {
        // The peer connects before login so it can send as soon as 10001 is online. It is closed
        // in finally so that a failed assertion does not leave it connected.
        ImPeer lina = ImPeer.connect("10002");
        try {
            ImDemoApp.login("10001", "zw123456");
            lina.sendText("10001", "在吗");
            Await.until(() -> ImDemoApp.rowWith(conversations(), "在吗") >= 0, 15000);
            ImDemoApp.closeAll();

            // the process ends: what is only in memory is gone; the app starts again
            WebSocketClientManager.getInstance().close();
            SessionManager.getInstance().setCurrentUser(null);
            UserManager.getInstance().reset();
            ConversationManager.getInstance().clear();
            MC_IM.getInstance().init(RuntimeEnvironment.getApplication());
            assertEquals("dev-10001", SessionManager.getInstance().getCurrentUser().getDeviceId());

            // With a restored session, the splash screen leads to the main screen rather than the
            // login screen. The old message shows again from storage, and a fresh one shows that
            // the socket reconnected.
            SplashActivity splash = ImDemoApp.start(SplashActivity.class, null);
            ImDemoApp.open(splash, ImMainActivity.class);
            Await.until(() -> ImDemoApp.rowWith(conversations(), "在吗") >= 0, 15000);
            lina.sendText("10001", "收到请回复");
            Await.until(() -> ImDemoApp.rowWith(conversations(), "收到请回复") >= 0, 15000);
        } finally {
            lina.close();
        }
    }

    @Test
    public void logoutLeadsBackToTheLoginScreen() {
        ImDemoApp.login("10001", "zw123456");
        // Logging out clears both the login flag and the current user. After init, the splash
        // screen then goes to the login screen, the opposite of the restart case.
        LoginMC.getInstance().logout(null);
        assertFalse(MC_IM.isLogin);
        assertNull(SessionManager.getInstance().getCurrentUser());

        MC_IM.getInstance().init(RuntimeEnvironment.getApplication());
        SplashActivity splash = ImDemoApp.start(SplashActivity.class, null);
        ImDemoApp.open(splash, LoginActivity.class);
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        LoginActivity login = ImDemoApp.start(LoginActivity.class, null);
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = ImDemoApp.open(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900000001");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("zl123456");
        register.findViewById(R.id.cb_male).performClick();
        // With name, phone, password and the male box set, registering returns to the login screen
        // with the phone number already filled in as the username.
        register.findViewById(R.id.btn_register).performClick();

        LoginActivity again = ImDemoApp.open(register, LoginActivity.class);
        assertEquals("13900000001", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        ((EditText) again.findViewById(R.id.et_password)).setText("zl123456");
        again.findViewById(R.id.btn_login).performClick();
        // awaitNextActivity waits for login to ask for the main screen, and that intent is then
        // started. The new user's nick and sex come back with the account, with 1 standing for the
        // male box.
        ImMainActivity main = ImDemoApp.start(ImMainActivity.class, ImDemoApp.awaitNextActivity(again, ImMainActivity.class));
        assertEquals("赵六", SessionManager.getInstance().getCurrentUser().getNick());
        assertEquals("1", SessionManager.getInstance().getCurrentUser().getSex());

        // the server's welcome notice is in the system messages
        MCFragment.instance.getView().findViewById(R.id.tv_tab_contact).performClick();
        // The contact tab appears asynchronously, so the test waits for it to be visible and then
        // idles for half a second before clicking inside it.
        Await.until(() -> MCFragment.instance.contactFrag.isVisible(), 5000);
        Await.idleFor(500);
        MCFragment.instance.contactFrag.getView().findViewById(R.id.tv_message_box).performClick();
        MessageBoxActivity box = ImDemoApp.open(main, MessageBoxActivity.class);
        assertTrue(ImDemoApp.listText(box.findViewById(R.id.list)).contains("赵六，欢迎使用即时通讯"));
    }

    @Test
    public void loginButtonIsEnabledOnlyWithBothFields() {
        LoginActivity activity = ImDemoApp.start(LoginActivity.class, null);
        EditText username = activity.findViewById(R.id.et_username);
        EditText password = activity.findViewById(R.id.et_password);
        android.widget.Button login = activity.findViewById(R.id.btn_login);

        // The button follows both fields on every change: an empty username or an empty password
        // disables it, in either order.
        assertFalse(login.isEnabled());
        username.setText("10001");
        assertFalse(login.isEnabled());
        password.setText("x");
        assertTrue(login.isEnabled());
        username.setText("");
        assertFalse(login.isEnabled());

        // a refused login says why
        username.setText("19999");
        // The unknown user 19999 is refused, and the toast shows the returned error code.
        login.performClick();
        Await.until(() -> "登录失败,错误码：1000".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void registerNeedsNamePhoneAndPassword() {
        RegisterActivity register = ImDemoApp.start(RegisterActivity.class, null);
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900000002");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("x");
        // Validation runs in the order name, phone, password and stops at the first empty field. A
        // phone made of a single space counts as empty.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.et_name)).setText("钱七");
        ((EditText) register.findViewById(R.id.et_phone)).setText(" ");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.et_phone)).setText("13900000002");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        Await.idleFor(300);
        // After the three refused attempts no activity has been started, so no failed check left
        // the screen.
        assertNull(org.robolectric.Shadows.shadowOf(register).getNextStartedActivity());
    }
}
