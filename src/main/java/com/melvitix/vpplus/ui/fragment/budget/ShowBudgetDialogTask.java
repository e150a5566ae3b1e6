/*
 * Opens BudgetFilterDialog on the hosting activity with the given type and department maps, and it
 * is posted from both the search menu and BudgetTypesCallback. On submit, the int "flag" in the
 * returned Bundle picks the budget type, and the whole bundle goes to selectType as filter data.
 */
package com.melvitix.vpplus.ui.fragment.budget;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.BudgetFilterDialog;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import java.util.Map;

final class ShowBudgetDialogTask implements Runnable {
    final Map budgetTypes;
    final BudgetFragment fragment;
    final Map departments;

    ShowBudgetDialogTask(BudgetFragment budgetFragment, Map budgetTypes, Map departments) {
        this.fragment = budgetFragment;
        this.budgetTypes = budgetTypes;
        this.departments = departments;
    }

    @Override
    public final void run() {
        BudgetFilterDialog dialog = new BudgetFilterDialog(fragment.activity, budgetTypes, departments, new SubmitCallback() {
            @Override
            public void onSubmit(Bundle data) {
                // Bundle.getInt returns 0 when "flag" is absent, which selects the project budget.
                fragment.selectType(data.getInt("flag"), data);
            }
        });
        dialog.show();
    }
}
