/*
 * Builds the progress track of ReimProgressFragment from a two-element reply array. Element 0
 * holds the current step index and its state, and element 1 holds the step names. One
 * ReimburseProgressItem per name is appended to progressLayout, with a state code chosen by where
 * its index lies relative to the current step.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.views.ReimburseProgressItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProgressStateCallback extends ApiCallback {
    final ReimProgressFragment fragment;

    ProgressStateCallback(ReimProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleResponse(String responseContent) {
        try {
            JSONArray array = new JSONArray(responseContent);
            JSONObject activeObj = array.optJSONObject(0);
            int activeStep = activeObj.optInt("CurBudgetPlanId");
            int activeState = activeObj.optInt("CurBudgetType");
            JSONArray stepArray = array.optJSONArray(1);
            for (int i = 0; i < stepArray.length(); i++) {
                String stepName = stepArray.getString(i);
                // The first step gets no head; every later step does.
                boolean needHead = i != 0;
                int stateToShow = 0;
                // Steps before the current one get code 1 and steps after it get 2. The current
                // step gets 3 when CurBudgetType is 11, 1 when it is 10, and otherwise stays 0.
                // Example: current step 2 of four with type 10 gives codes 1, 1, 1, 2.
                if (i == activeStep) {
                    if (activeState == 11) {
                        stateToShow = 3;
                    } else if (activeState == 10) {
                        stateToShow = 1;
                    }
                } else if (i > activeStep) {
                    stateToShow = 2;
                } else if (i < activeStep) {
                    stateToShow = 1;
                }
                ReimburseProgressItem item = new ReimburseProgressItem(fragment.activity, stepName, needHead, stateToShow);
                fragment.progressLayout.addView(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
