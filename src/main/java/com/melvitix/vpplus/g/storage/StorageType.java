package com.melvitix.vpplus.g.storage;

/**
 * The kinds of files the app stores, each in its own directory.
 */
public enum StorageType {
    TYPE_VX(CacheType.TYPE_VX);

    public final CacheType directory;

    StorageType(CacheType directory) {
        this.directory = directory;
    }
}
