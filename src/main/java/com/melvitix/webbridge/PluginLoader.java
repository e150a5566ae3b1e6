/*
 * Builds plugin instances by reflection from a short plugin name. qualifyName prefixes the name
 * with the fixed plugin package, and loadPlugin turns the resulting class name into an initialized
 * Plugin, or null.
 */
package com.melvitix.webbridge;

final class PluginLoader {
 
    private static String PLUGIN_PACKAGE = "com.melvitix.vx.plugins";
    
    /**
     * Returns null when the class is missing, is not a Plugin, or cannot be instantiated; each
     * such exception is printed rather than thrown.
     */
    public static Plugin loadPlugin(CSIIWebView webView, String pluginClassName){
        Plugin plugin = null;
        try {
            Class c = Class.forName(pluginClassName);
            if (c != null && Plugin.class.isAssignableFrom(c)) {
                plugin = (Plugin) c.newInstance();
                // Initialization happens here, so callers always receive a plugin already bound to
                // the web view, or null.
                plugin.initialize(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugin;
    }
    
    public static String qualifyName(String pluginName)
    {
 	   // For example, "Camera" becomes "com.melvitix.vx.plugins.Camera".
 	   return PLUGIN_PACKAGE.concat(".").concat(pluginName);
    }
}
