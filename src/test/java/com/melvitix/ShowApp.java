package com.melvitix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.stubs.im.ImServer;
import com.melvitix.stubs.vp.VpServer;
import com.melvitix.test.Await;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts VP+ for a person (not a test: the name keeps Surefire from running it): the replacement
 * servers, then the app's Application and its launcher activity, following the activities it starts.
 * Prints the visible views and saves a PNG of each screen to target/screens/.
 * <pre>
 *   -Dshow.activity=com.x.SomeActivity   start this activity instead of the launcher
 *   -Dshow.tap=a,b=text,c                 steps after start: tap the view with id "a", type "text" into
 *                                         view "b", tap "c" (ids as in R.id; the dialog on top is searched first)
 *   -Dshow.wait=ms                        a step has settled when the app and the servers were quiet this
 *                                         long (default 5000)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowApp {
    private static VpServer vp;
    private static ImServer im;

    private Activity current;
    private long opened;
    private int shot;

    /** Before the Application is created: it reads the server addresses the servers set. */
    @BeforeClass
    public static void startServers() {
        vp = VpServer.start();
        im = ImServer.start();
    }

    @AfterClass
    public static void stopServers() {
        im.stop();
        vp.stop();
    }

    /** The activity started when no show.activity is given; null for the package's launcher. */
    protected String launcher() {
        return null;
    }

    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long wait = Long.getLong("show.wait", 5000L);
        String wanted = System.getProperty("show.activity", "");
        if (wanted.isEmpty() && launcher() != null) {
            wanted = launcher();
        }
        Intent intent = wanted.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, wanted);
        open(intent);
        settle(wait);
        report("start");
        String taps = System.getProperty("show.tap", "");
        for (String step : taps.isEmpty() ? new String[0] : taps.split(",")) {
            step(step.trim());
            settle(wait);
            report(step.trim());
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().visible();
        current = c.get();
        opened = System.currentTimeMillis();
        System.out.println("SHOW > " + cls.getName());
    }

    /**
     * Lets background work and posted messages run and follows every activity the app starts, until
     * neither the app nor the servers have done anything for the given time (at most 90 s).
     */
    private void settle(long quiet) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        long last = start;
        while (System.currentTimeMillis() - last < quiet && System.currentTimeMillis() - start < 90_000L) {
            Await.idleFor(100);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("SHOW started outside the app: " + next);
                    continue;
                }
                open(next);
            }
            last = Math.max(last, Math.max(opened, Math.max(vp.lastRequestMillis(), im.lastRequestMillis())));
        }
    }

    private void step(String step) {
        int eq = step.indexOf('=');
        String id = eq < 0 ? step : step.substring(0, eq);
        View v = find(id);
        if (v == null) {
            System.out.println("SHOW step " + step + ": no visible view with id " + id);
        } else if (eq >= 0) {
            ((TextView) v).setText(step.substring(eq + 1));
        } else {
            v.performClick();
        }
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        if (id == 0) {
            id = current.getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            return null;
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            View v = d.getWindow().getDecorView().findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return current.getWindow().getDecorView().findViewById(id);
    }

    private void report(String step) throws IOException {
        System.out.println("SHOW ==== " + current.getClass().getSimpleName() + " after " + step + (current.isFinishing() ? " (finishing)" : ""));
        View root = current.getWindow().getDecorView();
        dump(root, 1);
        save(root, current.getClass().getSimpleName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            System.out.println("SHOW ---- dialog " + d.getClass().getSimpleName());
            View dialogRoot = d.getWindow().getDecorView();
            dump(dialogRoot, 1);
            save(dialogRoot, current.getClass().getSimpleName() + "-dialog");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("SHOW toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    private void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder("SHOW ");
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }

    private void save(View root, String name) throws IOException {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File(dir, String.format("%02d-%s.png", shot++, name));
        try (FileOutputStream o = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("SHOW saved " + f.getPath());
    }
}
