package com.melvitix.vpplus;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

/**
 * Test isolation: Robolectric keeps static state between tests, and the activities of earlier
 * tests stay registered on the default EventBus, where they would receive this test's events.
 */
public final class VpCoreTests {
    private VpCoreTests() {
    }

    /** Drops the default EventBus with its subscribers, so the next getDefault() makes a new one. */
    public static void freshEventBus() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
