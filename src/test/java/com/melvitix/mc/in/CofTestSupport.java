package com.melvitix.mc.in;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.callback.DataCallBack;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.fragment.CircleOfFriendsFragment;
import com.melvitix.test.Await;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.stubs.im.ImServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signs a seed user in to IM the way VP+'s LoginMC does (MC_IM.init, then the session user), with
 * the IM replacement server started once for the test JVM's sandbox (again when another test
 * pointed the IM addresses elsewhere).
 */
final class CofTestSupport {
    private static ImServer server;

    private CofTestSupport() {
    }

    static User login(String userName, String nick) {
        // IM test classes point the mc.im.* addresses at servers of their own, and stop them
        if (server == null || !System.getProperty("mc.im.url").startsWith("http://127.0.0.1:" + server.port() + "/")) {
            if (server != null) {
                server.stop();
            }
            server = ImServer.start();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MC_IM.getInstance().init(RuntimeEnvironment.getApplication());
        User me = new User(userName);
        me.setNick(nick);
        me.setAvatar("");
        SessionManager.getInstance().setCurrentUser(me);
        return me;
    }

    static void stopServer() {
        server.stop();
        server = null;
    }

    /** Starts the activity the given one asked for last, with that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + expected.getSimpleName() + " but got " + intent);
        }
        ActivityController<T> c = Robolectric.buildActivity(expected, intent);
        return c.setup().get();
    }

    /** Hosts the feed fragment the way a screen embeds it. */
    static CircleOfFriendsFragment showFeed(FragmentActivity host) {
        CircleOfFriendsFragment fragment = new CircleOfFriendsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The laid-out list row whose tv_content shows the text, or null. */
    static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_content);
            if (tv != null && content.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Publishes a text post as the session user through the app's manager; returns when the server took it. */
    static void publish(Activity activity, String text) {
        CircleOfFriendInfo info = new CircleOfFriendInfo();
        info.setTweet(text);
        Answer answer = new Answer();
        MC_IM.getInstance().getCircleOfFriendManager().publishCircleOfFriendInfo(activity, info, answer);
        answer.await();
    }

    /** A manager call's callback: an error fails the test; await() returns once the server took the call. */
    static final class Answer implements DataCallBack {
        private volatile boolean done;

        @Override
        public void onSuccess(Object o) {
            done = true;
        }

        @Override
        public void onError(int code, String msg) {
            throw new AssertionError(msg);
        }

        void await() {
            Await.until(() -> done, 10000);
        }
    }

    /** The dialog shown last, as the support AlertDialog the COF screens build. */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The device's media store: its images query lists the given files, and its scan_file call
     * (Android's Intent asks it to turn a file:// output Uri into a content Uri) answers one.
     */
    static void mediaStore(final File... images) {
        ContentProvider provider = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (File f : images) {
                    c.addRow(new Object[]{f.getAbsolutePath()});
                }
                return c;
            }

            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
                return out;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
    }

    /** A small real PNG file (a 1x1 pixel) at dir/name. */
    static File png(File dir, String name) {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.getDecoder().decode(PIXEL));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    private static final String PIXEL =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** Clicks the item at position of an AdapterView the way a tap does. */
    static void tapItem(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** Presses a button of the dialog shown last and lets its click message run. */
    static void press(int which) {
        latestDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag of dy pixels over the view, from its middle. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
