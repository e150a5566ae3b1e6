package com.melvitix.vx.plugins;

import android.support.v4.app.FragmentActivity;

import com.melvitix.webbridge.CSIIWebView;
import com.melvitix.webbridge.Plugin;
import com.melvitix.webbridge.PluginEntity;
import com.melvitix.webbridge.WVJBResponseCallback;

/**
 * Gives the page the action id and the params its web view was opened with (WebFragment sets
 * them for vx entries). The page loads it through the bridge handler "PluginHandler" with
 * {"PluginName":"ActionPlugin"}, then runs the command "getActionId" or "getParams"; the value
 * goes back through the command's callback.
 */
public class ActionPlugin implements Plugin {

	private final PluginEntity entity = new PluginEntity();

	@Override
	public void initialize(CSIIWebView webView) {
		entity.webView = webView;
		entity.fragmentActivity = (FragmentActivity) webView.getActivity();
	}

	@Override
	public void exec(String pluginName, String command, Object jsonStr, WVJBResponseCallback jsCallback) {
		entity.callback = jsCallback;
		if ("getActionId".equals(command)) {
			entity.value = entity.webView.getActionId();
		} else if ("getParams".equals(command)) {
			entity.value = entity.webView.getParams();
		} else {
			// an unknown command answers an empty string
			entity.value = null;
		}
		entity.callback.onResponse(entity.getValue());
	}
}
