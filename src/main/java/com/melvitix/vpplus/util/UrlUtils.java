/*
 * Splits a query string on "&" and "=" into a key-to-value map without URL-decoding.
 */
package com.melvitix.vpplus.util;

import java.util.HashMap;

public final class UrlUtils {

    public static HashMap<String, String> parseParams(String params) {
        HashMap<String, String> map = new HashMap<String, String>();
        String[] queryArray = params.split("[&]");
        for (String param : queryArray) {
            String[] tempArray = param.split("[=]");
            // Only pairs with exactly one "=" are kept, so "a=1&b&c=2=3" gives {a=1}. "a=" splits
            // to just ["a"] and is dropped too. A repeated key keeps its last value.
            if (tempArray.length == 2) {
                String key = tempArray[0];
                String val = tempArray[1];
                map.put(key, val);
                String log = key.concat(":").concat(val);
            }
        }
        return map;
    }

}
