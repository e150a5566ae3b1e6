/*
 * Reads and writes SharedPreferences in private mode. The config methods always use the
 * "app_config" file, while the pref methods take the file name from the caller. Writes go through
 * apply(), which updates the in-memory values at once and saves to disk in the background. Missing
 * keys read as "", -1, null or false depending on the type. readObject, saveObject and putString
 * are thin wrappers over the config string-set and string methods.
 */
package com.melvitix.vpplus.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class PreferencesUtils {

    public static String getConfigString(Context context, String key) {
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static int getConfigInt(Context context, String key) {
        // A missing key and a stored -1 cannot be told apart.
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .getInt(key, -1);
    }

    /**
     * The returned set belongs to SharedPreferences and must not be modified; readObject hands out
     * a copy instead.
     */
    public static Set<String> getConfigStringSet(Context context, String key) {
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .getStringSet(key, null);
    }

    public static void putConfigString(Context context, String key, String value) {
        // Delegates to putPrefString with the config file name, which matches what the other
        // config writers do inline.
        String fileName = "app_config";
        putPrefString(context, fileName, key, value);
    }

    public static void putConfigInt(Context context, String key, int value) {
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .apply();
    }

    public static void putConfigStringSet(Context context, String key, Set<String> value) {
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .edit()
                .putStringSet(key, value)
                .apply();
    }

    public static String getPrefString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static void putPrefString(Context context, String fileName, String key,
                                     String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();

    }

    public static void putPrefBoolean(Context context, String fileName, String key,
                                      boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    public static boolean getPrefBoolean(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    /**
     * The string set stored in "app_config" (see getConfigStringSet), as a copy; null when absent.
     */
    public static Object readObject(Context context, String key) {
        Set<String> value = getConfigStringSet(context, key);
        // The copy lets callers change their set without touching the one SharedPreferences holds.
        return value == null ? null : new HashSet<>(value);
    }

    public static void saveObject(Context context, String key, Set<String> value) {
        putConfigStringSet(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        putConfigString(context, key, value);
    }

}
