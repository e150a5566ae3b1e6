package com.melvitix.vpplus;

/**
 * The version of this build; it matches android:versionCode in the manifest.
 */
public final class AppVersion {
    public static final int versionCode = 1;
}
