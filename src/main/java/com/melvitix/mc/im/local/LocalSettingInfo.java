/*
 * Keeps app settings as strings and booleans in a lazily created singleton backed by a
 * SecuredPreferenceStore file named local_setting_info. The store and its single editor are static
 * and set up in the constructor, and every setter commits straight away.
 */
package com.melvitix.mc.im.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.manager.SecuredPreferenceStore;

public class LocalSettingInfo {

    public static final String PREFERENCE_NAME = "local_setting_info";

    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;

    private static LocalSettingInfo instance;

    private LocalSettingInfo(Context context) {
        mSharedPreferences = SecuredPreferenceStore.getSharedInstance(MC_IM.getInstance().getContext(), PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public static LocalSettingInfo getInstance(Context context) {
        if (instance == null) {
            instance = new LocalSettingInfo(context);
        }
        return instance;
    }

    public void clearData() {
        // commit writes synchronously, so the cleared file is saved when this returns.
        editor.clear().commit();
    }

    public boolean getBooleanSettingInfo(String key) {
        // Unset keys read as false here and as null from getStringSettingInfo.
        return mSharedPreferences.getBoolean(key, false);
    }

    public String getStringSettingInfo(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public void setSettingInfo(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setSettingInfo(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
}
