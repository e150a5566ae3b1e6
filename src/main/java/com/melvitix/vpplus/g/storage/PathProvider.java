/*
 * Maps a StorageType to its directory path string.
 */
package com.melvitix.vpplus.g.storage;

public interface PathProvider {
    public String getPath2(StorageType type);
}
