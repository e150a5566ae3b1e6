package com.melvitix.vpplus.g.storage;

/**
 * A cache directory under the app's storage base, by its relative path.
 */
public enum CacheType {
    TYPE_VX("vx/");

    public final String path;

    CacheType(String path) {
        this.path = path;
    }
}
