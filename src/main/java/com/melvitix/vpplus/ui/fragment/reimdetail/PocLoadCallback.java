/*
 * Parses the allowance reply for ReimDetailFragment2, loads its list rows into the fragment's
 * PocAdapter and sets that adapter on the list view. The header is filled from the allowance and
 * the first row only when the list is non-empty. An empty list still replaces the adapter's items
 * and sets the adapter.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.model.Allowance;
import com.melvitix.vpplus.model.PocItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class PocLoadCallback extends ApiCallback {
	final ReimDetailFragment2 fragment;

	PocLoadCallback(ReimDetailFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleResponse(String responseContent) {
		try {
			JSONObject jo = new JSONObject(responseContent);
			Allowance allowance = Allowance.objectFromData(jo
					.optString("allowance"));
			List<PocItem> detailList = PocItem.arrayPocItemFromData(jo
					.optJSONArray("list").toString());
			((ReimDetailFragment2.PocAdapter) fragment.adapter).updateItems(detailList);
			if (detailList.size() > 0) {
				fragment.setAllowanceInfo(allowance, detailList.get(0));
			}
			fragment.listView.setAdapter(fragment.adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
