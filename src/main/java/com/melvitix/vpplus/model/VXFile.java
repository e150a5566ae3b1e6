/*
 * Describes a downloadable zip entry, parsed from JSON by Gson, and records its password and
 * version id in shared preferences. saveZipFile keys both values by the last path segment of the
 * zip URL. getZipPassword and getZipVersion read them back, so callers must pass that same file
 * name.
 */
package com.melvitix.vpplus.model;

import android.content.Context;

import com.melvitix.vpplus.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件模型
 */
public class VXFile {
    private String ZipId;
    private String ZipUpdate;
    private String ZipPassword;
    private String ZipVersionId;
    private String ZipVersionURL;

    /**
     * The TypeToken is needed so Gson builds VXFile elements rather than generic maps.
     */
    public static List<VXFile> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<VXFile>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static VXFile objectFromData(String str) {

        return new Gson().fromJson(str, VXFile.class);
    }

    public String getZipId() {
        return ZipId;
    }

    public String getZipPassword() {
        return ZipPassword;
    }

    public String getZipUpdate() {
        return ZipUpdate;
    }

    public String getZipVersionId() {
        return ZipVersionId;
    }

    public String getZipVersionURL() {
        return ZipVersionURL;
    }

    public void setZipId(String ZipId) {
        this.ZipId = ZipId;
    }

    public void setZipPassword(String ZipPassword) {
        this.ZipPassword = ZipPassword;
    }

    public void setZipUpdate(String ZipUpdate) {
        this.ZipUpdate = ZipUpdate;
    }

    public void setZipVersionId(String ZipVersionId) {
        this.ZipVersionId = ZipVersionId;
    }

    public void setZipVersionURL(String ZipVersionURL) {
        this.ZipVersionURL = ZipVersionURL;
    }

    /**
     * Writes two preference entries into the "ZipList" store: one for the password and one for the
     * version id. file and its ZipVersionURL must be non-null, or a NullPointerException is thrown
     * before anything is stored.
     */
    public static void saveZipFile(Context ctx, VXFile file) {
        file.toString();
        String url = file.getZipVersionURL();
        // Takes the text after the last '/'. For example, "a/b/pkg.zip" gives "pkg.zip", and the
        // keys become "pkg.zip_Password" and "pkg.zip_Version". A URL with no '/' gives
        // lastIndexOf -1, so the whole string is used.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        PreferencesUtils.putPrefString(ctx, SP_NAME, fileName + SP_KEY_PASSWORD, file.getZipPassword());
        PreferencesUtils.putPrefString(ctx, SP_NAME, fileName + SP_KEY_VERSION, file.getZipVersionId());
    }

    /**
     * Reads the value stored by saveZipFile under fileName + "_Password".
     */
    public static String getZipPassword(Context ctx, String fileName) {
        return PreferencesUtils.getPrefString(ctx, SP_NAME, fileName + SP_KEY_PASSWORD);
    }

    /**
     * The key is built from fileName + "_Version", the same way saveZipFile builds it.
     */
    public static String getZipVersion(Context ctx, String fileName) {
        return PreferencesUtils.getPrefString(ctx, SP_NAME, fileName + SP_KEY_VERSION);
    }

    public static final String SP_NAME = "ZipList";
    public static final String SP_KEY_VERSION = "_Version";
    public static final String SP_KEY_PASSWORD = "_Password";

    @Override
    public String toString() {
        return "[ZipId=" + ZipId + ", ZipUpdate=" + ZipUpdate + ", ZipPassword=" + ZipPassword + ", ZipVersionId=" + ZipVersionId + ", ZipVersionURL=" + ZipVersionURL + "]";
    }
}
