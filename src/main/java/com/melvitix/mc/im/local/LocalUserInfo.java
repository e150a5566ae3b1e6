/*
 * Stores user details in the local_user_info preferences file. String values are encrypted with
 * AESEncryptor under the key held in MCConfig and decrypted on read, while booleans are stored as
 * plain values. One instance is created on first use, and every getInstance call replaces the
 * shared static editor with a fresh one.
 */
package com.melvitix.mc.im.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.util.AESEncryptor;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

public class LocalUserInfo {

    private static final String TAG = LogUtils.makeLogTag(LocalUserInfo.class);
    public static final String PREFERENCE_NAME = "local_user_info";

    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;

    private static LocalUserInfo mPreferenceUtils;

    private LocalUserInfo(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static LocalUserInfo getInstance(Context context) {
        if (mPreferenceUtils == null) {
            mPreferenceUtils = new LocalUserInfo(context);
        }
        editor = mSharedPreferences.edit();
        return mPreferenceUtils;
    }

    public void clearData() {
        editor.clear().commit();
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public String getUserInfo(String key) {
        // Returns an empty string for a missing or empty entry and also when decryption fails, so
        // callers cannot tell these cases apart.
        String userInfo = "";

        try {
            String encryptedUserInfo = mSharedPreferences.getString(key, "");
            if(encryptedUserInfo != null && !"".equals(encryptedUserInfo)) {
                userInfo = AESEncryptor.decrypt(MCConfig.getInstance().sk, encryptedUserInfo);
            }
        } catch (Exception e) {
            Log.e(TAG, ">>>>>> 解密时发生错误");
        }

        return userInfo;
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setUserInfo(String key, String value) {
        String encryptedValue = "";

        // Null or empty values, and values whose encryption fails, are stored as an empty string,
        // which getUserInfo reads back as empty.
        if(value != null && !"".equals(value)) {
            try {
                encryptedValue = AESEncryptor.encrypt(MCConfig.getInstance().sk, value);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, ">>>>>> 加密时发生错误");
            }
        }
        editor.putString(key, encryptedValue);
        editor.commit();
    }

}
