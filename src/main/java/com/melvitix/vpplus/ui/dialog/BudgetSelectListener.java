/*
 * Each time the budget spinner's selection changes, looks up the key for the new position and lets
 * updateLayouts show or hide the basic and market layouts. Clearing the selection does nothing.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

final class BudgetSelectListener implements AdapterView.OnItemSelectedListener
{
	final BudgetFilterDialog dialog;

    BudgetSelectListener(BudgetFilterDialog budgetfilterdialog)
    {
        dialog = budgetfilterdialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        BudgetFilterDialog.updateLayouts(dialog, BudgetFilterDialog.getKeyAt(dialog.budgetMap, position));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterview) {

	}
}
