/*
 * Fills the fragment's PsAdapter from a budget list response and binds the budget with the first
 * item. It then sets which approval buttons appear from the response's type and the first item's
 * fields.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.model.Budget;
import com.melvitix.vpplus.model.PsItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BudgetListLoadCallback extends ApiCallback {

    final ReimDetailFragment2 fragment;

    BudgetListLoadCallback(ReimDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleResponse(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            // getJSONObject throws when "budget" is absent, so nothing on screen changes in that
            // case.
            Budget budget = Budget.objectFromData(jsonObject.getJSONObject("budget").toString());
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            List<PsItem> psItems = PsItem.arrayPsItemFromData(jsonArray.toString());
            ReimDetailFragment2.PsAdapter adapter = (ReimDetailFragment2.PsAdapter) fragment.adapter;
            // The items are replaced and the adapter is notified before binding. On an empty list,
            // get(0) below throws after the adapter was already cleared.
            adapter.items.clear();
            adapter.items.addAll(psItems);
            adapter.notifyDataSetChanged();
            fragment.bindBudgetDetails(budget, psItems.get(0));
            fragment.listView.setAdapter(fragment.adapter);
            // optInt gives 0 for a missing type, so a response without it shows agree as for type
            // 0.
            int type = jsonObject.optInt("type");
            // Example: type 1 with a first item whose isReimburse is 1 and plan id is 2 hides
            // agree, shows refuse and keeps the bottom bar visible.
            if (type == 0) {
                fragment.agreeButton.setEnabled(true);
                fragment.agreeLayout.setVisibility(View.VISIBLE);
            } else {
                fragment.agreeButton.setEnabled(false);
                fragment.agreeLayout.setVisibility(View.GONE);
            }
            // Refuse shows for type 0, or for type 1 when the first item has isReimburse 1, while
            // the first item's plan id is below 4, as in BudgetLoadCallback. Any other type hides it.
            if (type == 0 || (type == 1 && psItems.get(0).getIsReimburse() == 1)) {
                if (psItems.get(0).getCurBudgetPlanId() < 4) {
                    fragment.refuseButton.setEnabled(true);
                    fragment.refuseLayout.setVisibility(View.VISIBLE);
                }
            } else {
                fragment.refuseButton.setEnabled(false);
                fragment.refuseLayout.setVisibility(View.GONE);
            }
            // This reads the enabled states set just above, so it must stay after both branches.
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
