/*
 * Turns the flags in the BudgetMenu response into the fragment's map of allowed budget types and
 * then opens the filter dialog, provided departments have loaded too. It runs after the department
 * request in BudgetFragment.onStartLoad, so both maps are normally ready here.
 */
package com.melvitix.vpplus.ui.fragment.budget;

import android.os.Handler;

import com.melvitix.vpplus.ApiCallback;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class BudgetTypesCallback extends ApiCallback {
    final BudgetFragment fragment;

    BudgetTypesCallback(BudgetFragment budgetFragment) {
        this.fragment = budgetFragment;
    }

    @Override
    public void handleResponse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // optBoolean yields false for a missing flag, which hides that type; sale enables both
            // 1 and 2, so {project:true, dept:true} yields keys "0" and "3".
            boolean project = json.optBoolean("project");
            boolean sale = json.optBoolean("sale");
            boolean dept = json.optBoolean("dept");
            //0 项目预算 1 售前预算 2 销售预算 3 部门预算
            fragment.budgetTypes = new LinkedHashMap<>();
            if (project) {
                fragment.budgetTypes.put("0", "项目预算");
            }
            if (sale) {
                fragment.budgetTypes.put("1", "售前预算");
                fragment.budgetTypes.put("2", "销售预算");
            }
            if (dept) {
                fragment.budgetTypes.put("3", "部门预算");
            }
            // budgetTypes was just assigned, so in practice this stops only when the department
            // response failed to parse.
            if (fragment.departments == null || fragment.budgetTypes == null) {
                return;
            }
            new Handler().post(new ShowBudgetDialogTask(fragment, fragment.budgetTypes, fragment.departments));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
