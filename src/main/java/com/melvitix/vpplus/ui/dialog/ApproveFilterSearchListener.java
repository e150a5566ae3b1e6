/*
 * Filters the project spinner of ApproveFilterDialog by the text in its search box. onClick wraps
 * the click for ClickCounter, and the closure calls performSearch. performSearch rebuilds the
 * adapter's items from the dialog's full proIds list and then opens the spinner.
 */
package com.melvitix.vpplus.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ProId;
import com.melvitix.vpplus.ui.adapter.SpinnerBaseAdapter;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ApproveFilterSearchListener implements View.OnClickListener
{
	private static final JoinPoint.StaticPart clickJoinPoint;
	final ApproveFilterDialog dialog;

    static
    {
        Factory factory = new Factory("ApproveFilterDialog.java", ApproveFilterSearchListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.ApproveFilterDialog$1", "android.view.View", "v", "", "void"),
                106);
    }

    ApproveFilterSearchListener(ApproveFilterDialog approvefilterdialog)
    {
        dialog = approvefilterdialog;
    }

    static final void performSearch(ApproveFilterSearchListener listener) {
        ApproveFilterDialog dialog = listener.dialog;
        String filterKey = dialog.selectInput.getText().toString();
        ArrayList<ProId> prop = new ArrayList<>();
        // An empty search box restores the full list. Otherwise an item is kept when its
        // department name (in department mode) or its value column contains the search text,
        // ignoring case. For example, "ab" keeps an item labelled "XAbc".
        if (TextUtils.isEmpty(filterKey)) {
            prop = (ArrayList<ProId>) dialog.proIds.clone();
        } else {
            int len = dialog.proIds.size();
            for (int i = 0; i < len; i++) {
                ProId proId = dialog.proIds.get(i);
                if (dialog.showDeptName){
                    if (proId.getDepName().toLowerCase().contains(filterKey.toLowerCase())) {
                        prop.add(proId);
                    }
                }else {
                    if (proId.getValueColumn().toLowerCase().contains(filterKey.toLowerCase())) {
                        prop.add(proId);
                    }
                }
            }
        }
        SpinnerBaseAdapter adapter = dialog.proIdAdapter;
        // Clearing and refilling the adapter's own list, then notifying, updates the spinner in
        // place. proIds itself is never changed, so every later search starts from the full list.
        adapter.items.clear();
        adapter.items.addAll(prop);
        adapter.notifyDataSetChanged();
        // Opens the spinner so the filtered choices show at once, even when nothing matched.
        dialog.proIdSpinner.performClick();
    }

	@Override
	public void onClick(View view) {
		JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
		ClickCounter counter = ClickCounter.getInstance();
		Object[] state = new Object[]{this, view, point};
		counter.countViewClick(new ApproveFilterSearchClosure(state).linkClosureAndJoinPoint(69648));
	}

}
