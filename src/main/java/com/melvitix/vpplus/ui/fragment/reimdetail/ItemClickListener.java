/*
 * Opens the detail screen for a tapped row of the reimbursement list. Each tap records an AspectJ
 * join point with ClickCounter, looks up the row's ReimInfo from the list adapter, and starts
 * ReimDetailFragment2 with the fragment's menu code, selected type and refresh listener. Through
 * that listener the detail screen can make the list re-query.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;
import android.widget.AdapterView;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ReimInfo;
import com.melvitix.vpplus.ui.fragmentation.ActionFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements AdapterView.OnItemClickListener {
    private static final JoinPoint.StaticPart itemClickJoinPoint;
    final ReimburseFragment fragment;

    static {
        Factory factory = new Factory("ReimburseFragment.java", ItemClickListener.class);
        itemClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.melvitix.vpplus.ui.fragment.reimberse.ReimburseFragment$3", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 155);
    }

    ItemClickListener(ReimburseFragment reimburseFragment) {
        fragment = reimburseFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JoinPoint point = Factory.makeJP(itemClickJoinPoint, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
        ClickCounter.getInstance().countLayoutClick(point);
        // The cast holds because showList always installs a ReimInfoAdapter, whose items are
        // ReimInfo records.
        ReimInfo info = (ReimInfo) parent.getAdapter().getItem(position);
        // selectListener lets the detail screen trigger queryList(null) on this fragment when it
        // asks for a refresh.
        ReimDetailFragment2 detail = ReimDetailFragment2.newInstance(fragment.menuCode, fragment.selectedType, info, fragment.selectListener);
        fragment.startFragment((ActionFragment) detail);
    }
}
