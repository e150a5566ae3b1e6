/*
 * Handles the two buttons of the project filter dialog. onClick does not act by itself. It builds
 * a join point, wraps the listener, view and join point in a ProjectFilterClickClosure, and gives
 * that to ClickCounter.countViewClick. The button logic in onClick_aroundBody0 runs only when the
 * closure's run is called. The submit path reads the owner dialog's text fields and spinners,
 * packs them into a Bundle for the owner's callback, then dismisses.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 搜索项目
 */
class ProjectFilterDialog$1 implements View.OnClickListener {

    final ProjectFilterDialog owner;
    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("ProjectFilterDialog.java", ProjectFilterDialog$1.class);
        // Static description of the onClick execution, built once for the class and shared by the
        // join point of every click.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.ProjectFilterDialog$1", "android.view.View", "v", "", "void"), 75);
    }

    ProjectFilterDialog$1(final ProjectFilterDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        // The array order matters: ProjectFilterClickClosure.run reads index 0 as this listener
        // and index 1 as the view.
        ClickCounter.getInstance().countViewClick(new ProjectFilterClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(ProjectFilterDialog$1 filterDialog, View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                filterDialog.owner.dismiss();
                return;
            case R.id.btnPositive:
                Bundle bundle = new Bundle();
                bundle.putString("proId", filterDialog.owner.proIdEdit.getText().toString());
                bundle.putString("proIdName", filterDialog.owner.proNameEdit.getText().toString());
                // The spinner shows the map's values in iteration order, so the selected position
                // indexes the key array in that same order. For a map a→A, b→B, choosing position
                // 1 sends "b". A null map sends an empty string.
                bundle.putString("state", filterDialog.owner.stateMap == null ? "" : (String) filterDialog.owner.stateMap.keySet().toArray()[filterDialog.owner.statusSpinner.getSelectedItemPosition()]);
                bundle.putString("dept", filterDialog.owner.deptMap == null ? "" : (String) filterDialog.owner.deptMap.keySet().toArray()[filterDialog.owner.deptSpinner.getSelectedItemPosition()]);

                // Without a callback the filter values are discarded, but the dialog still closes
                // below.
                if (filterDialog.owner.filterCallback != null) {
                    filterDialog.owner.filterCallback.onSubmit(bundle);
                }
                filterDialog.owner.dismiss();

                return;
            default:
                return;
        }
    }
}
