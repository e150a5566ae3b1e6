/*
 * Builds per-type storage directory paths under a base path and creates those directories on
 * construction. The base is given a trailing slash, one subdirectory is made per StorageType, and
 * a .nomedia marker goes in the base once all of them exist.
 */
package com.melvitix.vpplus.g.storage;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class ExternalPathProvider implements PathProvider {
    /**
     * The constructor overwrites this default.
     */
    private String basePath = Environment.getExternalStorageDirectory().getPath();
    public ExternalPathProvider(String basePath) {
        this.basePath = basePath;
        createDirectories();
    }
    /**
     * Appends the slash to the field itself, so later calls see it already present.
     */
    private String withTrailingSlash() {
        if (!basePath.endsWith("/")) {
            basePath += "/";
        }
        return basePath;
    }
    private static boolean createNoMediaFile(String dirPath) {
        File file = new File(dirPath + "/" + ".nomedia");
        try {
            if (!file.exists()) {
                return file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    private void createDirectories() {
        String basePath = withTrailingSlash();
        File file = new File(basePath);
        // A plain file at the base path is deleted so directories can be created there.
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        boolean success = true;
        for (StorageType type : StorageType.values()) {
            String dirPath = basePath + type.directory.path;
            file = new File(dirPath);
            boolean dirExists = file.exists();
            if (!dirExists) {
                dirExists = file.mkdirs();
            }
            success &= dirExists;
        }
        if (success) {
            // An existing .nomedia file is left as it is.
            createNoMediaFile(basePath);
        }
    }
    @Override
    public final String getPath2(StorageType type) {
        return withTrailingSlash() + type.directory.path;
    }
}
