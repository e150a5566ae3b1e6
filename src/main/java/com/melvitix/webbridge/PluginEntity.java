/*
 * Bundles a value with a reply callback, web view and activity in public fields; getValue and
 * toString use "" for a null value.
 */
package com.melvitix.webbridge;

import android.support.v4.app.FragmentActivity;

public class PluginEntity {

	public Object value = "";

	public WVJBResponseCallback callback = null;

	public CSIIWebView webView = null;
	public FragmentActivity fragmentActivity = null;

	public final Object getValue() {
		return value == null ? "" : value;
	}

	@Override
	public String toString() {
		return getValue().toString();
	}
	
}
