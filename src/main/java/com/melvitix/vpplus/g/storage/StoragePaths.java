/*
 * Static path lookup; provider must be set before getPath.
 */
package com.melvitix.vpplus.g.storage;

public final class StoragePaths {
    public static PathProvider provider;

    public static String getPath(StorageType type) {
        return provider.getPath2(type);
    }
}
