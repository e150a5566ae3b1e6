package com.melvitix.vpplus;

import java.lang.reflect.Field;

import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.stubs.vp.VpServer;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.common.AppState;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Test isolation: Robolectric keeps static state between tests, and the activities of earlier
 * tests stay registered on the default EventBus, where they would receive this test's events.
 */
public final class VpCoreTests {
    private VpCoreTests() {
    }

    /**
     * A new app process: a fresh EventBus, FileProvider roots in this test's folders, no one
     * logged in yet, no IM link of an earlier test left to reconnect, and no activities.
     */
    public static void freshProcess() {
        freshEventBus();
        freshFileProvider();
        AppState.loginId = null;
        WebSocketClientManager.getInstance().close();
        clearStatic(ActivityTracker.class, "activities");
    }

    /** Drops the default EventBus with its subscribers, so the next getDefault() makes a new one. */
    public static void freshEventBus() {
        clearStatic(EventBus.class, "defaultInstance");
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base of the test classes that share one VP+ replacement server: it starts before the first
     * test (and before the application, which reads its address, is created) and stops after the
     * last; each test starts as a new app process (freshProcess).
     */
    public abstract static class WithServer {
        protected static VpServer server;

        @BeforeClass
        public static void startServer() {
            server = VpServer.start();
        }

        @AfterClass
        public static void stopServer() {
            server.stop();
        }

        @Before
        public void isolate() {
            freshProcess();
        }
    }

    /**
     * A new app process: no click counts in memory, and the counter (made once per JVM) saves into
     * this test's application, as it does into the one application of a real process.
     */
    public static void freshClickCounter() {
        ClickCounter.counts.clear();
        try {
            Field field = ClickCounter.class.getDeclaredField("context");
            field.setAccessible(true);
            field.set(ClickCounter.getInstance(), VPApplication.getAppContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new app process for FileProvider: it keeps each authority's roots in a static cache, and
     * each test has other data folders.
     */
    public static void freshFileProvider() {
        try {
            Field field = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
