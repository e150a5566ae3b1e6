/*
 * Native plugin contract: initialized once with the web view, then run once per command.
 */
package com.melvitix.webbridge;

public interface Plugin {
	void initialize(CSIIWebView webView);
	void exec(String pluginName,String command, Object jsonStr, WVJBResponseCallback jsCallback);
}
