/*
 * Compares two objects by identity first, then by the first's equals.
 */
package com.melvitix.vpplus.util;

public final class ObjectUtils {

    public static boolean isEqual(Object object1, Object object2) {
        // object1 may be null only when object2 is null too.
        return object1 == object2 || object1.equals(object2);
    }

}
