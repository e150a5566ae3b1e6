/*
 * Reads every key and value of the private "app_config" preferences into a new HashMap on each
 * call, so callers may change the map without touching what is stored.
 */
package com.melvitix.vpplus.buriedpoint.data;

import android.content.Context;

import com.melvitix.vpplus.VPApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The click counts kept so far: everything ClickCounter wrote into the "app_config" preferences.
 */
public final class CountRepository {
    private static CountRepository instance;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CountRepository getInstance() {
        if (instance == null) {
            instance = new CountRepository();
        }
        return instance;
    }

    public static Map<String, Object> getCountMap() {
        Context context = VPApplication.getAppContext();
        return new HashMap<String, Object>(context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getAll());
    }
}
