package com.melvitix.vpplus.util.storage;

import java.io.File;

public final class StorageUtils {

    /**
     * Deletes everything inside the directory; the directory itself stays.
     */
    public static void clearDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
