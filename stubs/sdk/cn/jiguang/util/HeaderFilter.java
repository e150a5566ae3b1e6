// Stand-in for the JPush/JCore SDK internal header filter (cn.jiguang.util, not served by any
// registry): a header with no name can't be set on a connection, so it is filtered.
package cn.jiguang.util;

public class HeaderFilter {

    public static boolean isFiltered(String name) {
        return name == null || name.length() == 0;
    }
}
