/*
 * Parses the response body as a JSON object and binds it, together with the ReimInfo given at
 * construction, into the fragment.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.model.ReimInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class ReimInfoLoadCallback extends ApiCallback {
	
	final ReimDetailFragment2 fragment;
	final ReimInfo info;
	
	ReimInfoLoadCallback(ReimDetailFragment2 fragment, ReimInfo info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public final void handleResponse(String body) {
		try {
			JSONObject jsonObject = new JSONObject(body);
			fragment.bindReimInfo(jsonObject, info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
