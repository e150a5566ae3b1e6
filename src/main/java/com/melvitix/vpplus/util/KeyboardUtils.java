/*
 * An empty class with no members.
 */
package com.melvitix.vpplus.util;

public final class KeyboardUtils {
}
