/*
 * Handles the positive and close buttons of BudgetFilterDialog. onClick only wraps the click for
 * ClickCounter. handleClick, which the closure calls, turns the spinner and text selections into a
 * Bundle for filterCallback and then dismisses the dialog.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.util.ToastUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BudgetFilterClickListener implements View.OnClickListener
{
	private static final JoinPoint.StaticPart clickJoinPoint;
	final BudgetFilterDialog dialog;

    static
    {
        Factory factory = new Factory("BudgetFilterDialog.java", BudgetFilterClickListener.class);
	    clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.BudgetFilterDialog$2", "android.view.View", "v", "", "void"),
                114);
    }

    BudgetFilterClickListener(BudgetFilterDialog budgetfilterdialog)
    {
        dialog = budgetfilterdialog;
    }

    static final void handleClick(BudgetFilterClickListener listener, View v) {
        BudgetFilterDialog dialog = listener.dialog;
        switch (v.getId()) {
            case R.id.btnPositive:
                // An empty budget map leaves nothing to select, so a toast is shown and the dialog
                // stays open.
                if (dialog.budgetMap.size() == 0){
                    ToastUtils2.showToast(dialog.getContext(), "您没有权限查看预算");
                    break;
                }

                Bundle bundle = new Bundle();
                // getKeyAt turns spinner positions back into map keys. The budget key must be an
                // integer string, because it is sent as the int "flag".
                bundle.putInt("flag", Integer.parseInt(BudgetFilterDialog.getKeyAt(dialog.budgetMap, dialog.budgetSpinner.getSelectedItemPosition())));
                bundle.putString("proId", dialog.proIdInput.getText().toString());
                bundle.putString("proIdName", dialog.proNameInput.getText().toString());

                // The type is sent as its spinner position, so "全部" is sent as "0" and the last
                // entry as "3".
                bundle.putString("type", String.valueOf(dialog.typeSpinner.getSelectedItemPosition()));
                bundle.putString("dept", BudgetFilterDialog.getKeyAt(dialog.deptMap, dialog.deptSpinner.getSelectedItemPosition()));

                if (dialog.filterCallback != null){
                    dialog.filterCallback.onSubmit(bundle);
                }
                dialog.dismiss();
                break;
            case R.id.btnClose:
                dialog.dismiss();
                break;
            default:
            	break;
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickCounter counter = ClickCounter.getInstance();
        Object[] state = new Object[]{this, view, point};
        counter.countViewClick(new BudgetFilterClickClosure(state).linkClosureAndJoinPoint(69648));
    }

}
