package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.model.Budget;
import com.melvitix.vpplus.model.PocItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class BudgetPocLoadCallback extends ApiCallback {
	final ReimDetailFragment2 fragment;

	BudgetPocLoadCallback(ReimDetailFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleResponse(String responseContent) {
		try {
			JSONObject jo = new JSONObject(responseContent);
			Budget budget = Budget.objectFromData(jo
					.getJSONObject("budget").toString());
			List<PocItem> detailList = PocItem.arrayPocItemFromData(jo
					.optJSONArray("list").toString());
			((ReimDetailFragment2.PocAdapter) fragment.adapter).updateItems(detailList);
			if (detailList.size() > 0) {
				fragment.setBudgetPocInfo(budget, detailList.get(0));
			}
			fragment.listView.setAdapter(fragment.adapter);
			int type = jo.optInt("type");
			if (type == 0) {
				fragment.agreeButton.setEnabled(true);
				fragment.agreeLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.agreeButton.setEnabled(false);
				fragment.agreeLayout.setVisibility(View.GONE);
			}
			if ((type == 0 && detailList.get(0).getCurBudgetPlanId() > 2 && detailList
					.get(0).getIsIgnore() != 1)) {
				fragment.ignoreButton.setEnabled(true);
				fragment.ignoreLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.ignoreButton.setEnabled(false);
				fragment.ignoreLayout.setVisibility(View.GONE);
			}
			if ((type == 0 && detailList.get(0).getCurBudgetPlanId() < 5) || (type == 1 && detailList.get(0).getIsReimburse() == 1 && detailList.get(0).getCurBudgetPlanId() < 5)) {
				fragment.refuseButton.setEnabled(true);
				fragment.refuseLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.refuseButton.setEnabled(false);
				fragment.refuseLayout.setVisibility(View.GONE);
			}
			if (fragment.agreeButton.isEnabled()
					|| fragment.refuseButton.isEnabled()
					|| fragment.ignoreButton.isEnabled()) {
				fragment.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.bottomLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
