package com.melvitix.mc.im.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置存储：one SharedPreferences file per name. It holds the notice switches only, which are not
 * secret, so values are kept as they are.
 */
public class SecuredPreferenceStore {

    public static SharedPreferences getSharedInstance(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
