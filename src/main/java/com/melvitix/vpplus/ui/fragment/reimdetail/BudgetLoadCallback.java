/*
 * Parses the budget reply for ReimDetailFragment2. It fills the header from the budget and the
 * first detail row, loads all rows into the fragment's OvertimeAdapter and sets that adapter on
 * the list. It then shows or hides the agree and refuse buttons, and the bottom bar around them,
 * based on the reply's type and the first row's state.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.model.Budget;
import com.melvitix.vpplus.model.OvertimeDetailItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class BudgetLoadCallback extends ApiCallback {
	final ReimDetailFragment2 fragment;

	BudgetLoadCallback(ReimDetailFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleResponse(String responseBody) {
		try {
			JSONObject jo = new JSONObject(responseBody);
			Budget budget = Budget.objectFromData(jo.optString("budget"));
			// detailList.get(0) is read several times below, so the reply must carry at least one
			// row in "list".
			List<OvertimeDetailItem> detailList = OvertimeDetailItem
					.arrayAllowanceDetailListFromData(jo.optJSONArray("list")
							.toString());
			fragment.setBudgetInfo(budget, detailList.get(0));
			((ReimDetailFragment2.OvertimeAdapter) fragment.adapter).updateItems(detailList);
			fragment.listView.setAdapter(fragment.adapter);
			int type = jo.optInt("type");
			if (type == 0) {
				fragment.agreeButton.setEnabled(true);
				fragment.agreeLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.agreeButton.setEnabled(false);
				fragment.agreeLayout.setVisibility(View.GONE);
			}
			// && binds tighter than ||, so refuse is offered when type is 0, or when type is 1
			// with isReimburse 1, and in both cases only while CurBudgetPlanId is below 4.
			// Example: type 1, isReimburse 1, plan id 3 enables refuse; plan id 4 hides it.
			if (type == 0 && detailList.get(0).getCurBudgetPlanId() < 4
					|| type == 1 && detailList.get(0).getIsReimburse() == 1
					&& detailList.get(0).getCurBudgetPlanId() < 4) {
				fragment.refuseButton.setEnabled(true);
				fragment.refuseLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.refuseButton.setEnabled(false);
				fragment.refuseLayout.setVisibility(View.GONE);
			}
			// This reads the enabled flags set just above, so the bar stays visible if either
			// button is usable.
			if (fragment.agreeButton.isEnabled()
					|| fragment.refuseButton.isEnabled()) {
				fragment.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.bottomLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
