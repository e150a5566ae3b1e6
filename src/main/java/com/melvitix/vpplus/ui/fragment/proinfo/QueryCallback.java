/*
 * Handles the reply to a calendarQuery request, sent after projects load, the week changes, or a
 * save, submit or delete. It rebuilds AppState's draft and approved lists from the reply and
 * redraws all seven day pages and the tab strip. Finally it re-enables the add, save and submit
 * buttons that the calling code disabled.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.R;

import java.util.ArrayList;

final class QueryCallback extends ResponseHandler {
    final ProInfoFragment fragment;

    QueryCallback(final ProInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 按状态分拣本周日志并刷新页面
     */
    @Override
    public void handleResponse(String responseString) {
        // Both lists are emptied first, so the week's logs replace those of the previous query.
        // Status "1" goes to drafts, and every other status, including empty, goes to approved.
        AppState.draftWorkLogs.clear();
        AppState.approvedWorkLogs.clear();

        ArrayList<WorkLog> items = WorkLog.getObjList(responseString);
        for (int i = 0, size = items.size(); i < size; i++) {
            WorkLog item = items.get(i);
            if ("1".equals(item.getTSStatus())) {
                AppState.draftWorkLogs.add(item);
            } else {
                AppState.approvedWorkLogs.add(item);
            }
        }

        ProInfoFragment.WeekPagerAdapter adapter1 = fragment.adapter;
        adapter1.notifyDataSetChanged();

        // 查询到数据，就更新视图
        if (adapter1.container != null) {
            // 刷新所有的界面
            for (int i = 0; i < adapter1.getCount(); i++) {
                String tag = adapter1.makeSwitcherTag(adapter1.container.getId(), i);
                WeekFragment week = (WeekFragment) adapter1.fragmentManager.findFragmentByTag(tag);
                week.showLogsForDate(adapter1.getDateString(i));
            }

        }

        fragment.tabLayout.removeAllTabs();
        fragment.tabLayout.setupWithViewPager(fragment.viewPager);
        // setupWithViewPager recreates plain tabs; the saved currentPage is selected again without
        // animation before the custom views are added.
        fragment.viewPager.setCurrentItem(fragment.currentPage, false);


        int tabCount = fragment.tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View view = LayoutInflater.from(fragment.activity).inflate(R.layout.item_tab_view, null);
            TextView week = (TextView) view.findViewById(R.id.tabName);
            week.setText(adapter1.getPageTitle(i));
            fragment.tabLayout.getTabAt(i).setCustomView(view);
            int currentItem = fragment.viewPager.getCurrentItem();
            if (i == currentItem) {
                // 选中当前标签
                week.setSelected(true);
            }
        }


        fragment.addButton.setEnabled(true);
        fragment.saveButton.setEnabled(true);
        fragment.submitButton.setEnabled(true);

    }
}
