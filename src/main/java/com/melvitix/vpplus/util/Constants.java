/*
 * Mutable static strings shared across the app, each starting out empty.
 */
package com.melvitix.vpplus.util;

public final class Constants {
    public static String cachedText = "";
    public static String cachedCode = "";
    public static String cachedLabel = "";
}
