/*
 * Parses an allowance response into an Allowance and its detail items. It binds the allowance with
 * the first item, loads all items into the fragment's OvertimeAdapter, and then sets that adapter
 * on the list.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.model.Allowance;
import com.melvitix.vpplus.model.OvertimeDetailItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class AllowanceLoadCallback extends ApiCallback {
	
	final ReimDetailFragment2 fragment;

	AllowanceLoadCallback(ReimDetailFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleResponse(String body) {
		try {
			JSONObject jsonObject = new JSONObject(body);
			Allowance allowance = Allowance.objectFromData(jsonObject.optString("allowance"));
			// A missing "list" makes optJSONArray return null, and an empty list makes get(0)
			// throw. Neither is a JSONException, so the catch below does not handle them.
			List<OvertimeDetailItem> overtimeDetailItems = OvertimeDetailItem.arrayAllowanceDetailListFromData(jsonObject.optJSONArray("list").toString());
			fragment.bindAllowance(allowance, overtimeDetailItems.get(0));
			ReimDetailFragment2.OvertimeAdapter overtimeAdapter = (ReimDetailFragment2.OvertimeAdapter) fragment.adapter;
			overtimeAdapter.updateItems(overtimeDetailItems);
			fragment.listView.setAdapter(fragment.adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
