package com.melvitix.mc.im.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.ImMainActivity;
import com.melvitix.mc.im.demo.activity.LoginActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.stubs.im.ImServer;
import com.melvitix.test.Await;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Drives the IM demo the way a user does: its login screen, then the screens each job opens. */
final class ImDemoApp {
    private static final List<ActivityController<?>> opened =
            new ArrayList<ActivityController<?>>();

    private ImDemoApp() {
    }

    /**
     * A test's {@code @Rule}: a replacement IM server with fresh seed data, which the app is pointed
     * at before the test; after it, the screens the test opened are closed and the server stops.
     */
    static final class Server extends ExternalResource {
        private ImServer server;

        ImServer get() {
            return server;
        }

        @Override
        protected void before() {
            server = ImServer.start();
            // MCApplication read the addresses before the server existed: read them again, keeping
            // the encryption setting MCApplication chose
            MCConfig.getInstance().loadConfig(RuntimeEnvironment.getApplication());
            MCConfig.getInstance().setEncrypt(true);
        }

        @Override
        protected void after() {
            closeAll();
            // the process ends with the test: its link may not reconnect into the next test
            WebSocketClientManager.getInstance().close();
            server.stop();
        }
    }

    /** Starts an activity (create, start, resume, visible) and remembers it for closeAll. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Destroys every activity the test opened, newest first, as leaving the app does. */
    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        opened.clear();
    }

    /** Logs in on LoginActivity and returns the main screen that the login opens. */
    static ImMainActivity login(String userName, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = awaitNextActivity(login, ImMainActivity.class);
        return start(ImMainActivity.class, next);
    }

    /** Logs in as 张伟; {@code lina} (10002) writes "在吗"; opens that chat by its conversation row showing {@code row}. */
    static ChatActivity openChatWithLina(ImPeer lina, String row) {
        ImMainActivity main = login("10001", "zw123456");
        lina.sendText("10001", "在吗");
        ListView list = MCFragment.instance.conversationFrag.getView().findViewById(R.id.list);
        Await.until(() -> rowWith(list, "在吗") >= 0, 15000);
        list.getAdapter().getView(rowWith(list, row), null, list).findViewById(R.id.re_parent).performClick();
        return open(main, ChatActivity.class);
    }

    /** Logs the current user out, as leaving the account does, and logs another one in. */
    static ImMainActivity switchUser(String userName, String password) {
        closeAll();
        com.melvitix.mc.im.demo.broadcast.LoginMC.getInstance().logout(null);
        com.melvitix.mc.im.MC_IM.getInstance().init(RuntimeEnvironment.getApplication());
        return login(userName, password);
    }

    /** Waits until {@code from} starts an activity of the given class and returns its intent. */
    static Intent awaitNextActivity(Activity from, Class<? extends Activity> target) {
        final Intent[] found = new Intent[1];
        Await.until(() -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && target.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }, 15000);
        return found[0];
    }

    /** Starts the activity that {@code from} started last, of the given class. */
    static <T extends Activity> T open(Activity from, Class<T> target) {
        return start(target, awaitNextActivity(from, target));
    }

    /** All texts shown in a list's rows. */
    static String listText(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            collect(row, sb);
            sb.append('\n');
        }
        return sb.toString();
    }

    /** Index of the first row whose texts contain {@code text}, or -1. */
    static int rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), sb);
            if (sb.toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks a row's view with the given id, as the list shows it. */
    static void clickInRow(ListView list, String text, int viewId) {
        int row = rowWith(list, text);
        list.getAdapter().getView(row, null, list).findViewById(viewId).performClick();
    }

    /** Taps a list row (its item click). */
    static void clickRow(ListView list, String text) {
        int row = rowWith(list, text);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
    }

    /** Confirms the dialog on screen (CustomAlertDialog / MsgStatusDialog). */
    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
