/*
 * Maps a file name or path to a drawable resource id by dropping everything up to the last "/" and
 * everything from the first "." on, then lowercasing. The result is 0 when no drawable of that
 * name exists.
 */
package com.melvitix.vpplus.util;

import android.content.Context;

public final class ResourceUtils {

    public static int getDrawableResId(Context context, String fileName) {
        String name;
        int sepPos = fileName.lastIndexOf("/");
        if (sepPos >= 0) {
            name = fileName.substring(sepPos + 1);
        } else {
            name = fileName;
        }
        int extPos = name.indexOf(".");
        // For "img/Home.Icon.png" the name is "Home.Icon.png" and the key is "home". A name
        // starting with a dot, such as ".x", has extPos 0 and is kept whole.
        String key = extPos > 0 ? name.substring(0, extPos) : name;
        return context.getResources().getIdentifier(key.toLowerCase(),
                "drawable", context.getPackageName());
    }

}
