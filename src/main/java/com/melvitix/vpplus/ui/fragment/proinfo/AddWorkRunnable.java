/*
 * Opens the add-work-log dialog for the day on the current page, after checking that the day is
 * allowed and not already full. The totals come from the visible WeekFragment's adapter. When the
 * dialog submits, every day page and the tab strip are redrawn from AppState without a new server
 * query.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.ui.dialog.AddWorkLogDialog;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.util.DateRules;
import com.melvitix.vpplus.util.ToastUtils2;

final class AddWorkRunnable implements Runnable {
    final ActionClickListener listener;

    AddWorkRunnable(final ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String click = listener.fragment.adapter.getDateString(listener.fragment.viewPager.getCurrentItem());

        // A day is accepted if either DateRules check passes; otherwise a toast is shown and
        // nothing opens.
        boolean allowed = DateRules.isWithinClockRange(click) || DateRules.isWithinLimit(click);
        if (!allowed) {
            ToastUtils2.showToast(listener.fragment.getContext(), listener.fragment.getString(R.string.toast_unnormal_workday));
            return;
        }
        //计算当天正常工作和加班不能超出上限
        int workTotal = 0;
        // Sums over every adapter item except the last, each read as a WorkLog; the delay loop
        // below uses the same bound.
        WeekFragment currentFragment = listener.fragment.adapter.currentFragment;
        for (int i = 0; i < currentFragment.adapter.getItemCount() - 1; i++) {
            WorkLog item = (WorkLog) currentFragment.adapter.getItem(i);
            workTotal += item.getWorkTime();
        }

        int delayTotal = 0;
        currentFragment = listener.fragment.adapter.currentFragment;
        for (int i = 0; i < currentFragment.adapter.getItemCount() - 1; i++) {
            WorkLog item = (WorkLog) currentFragment.adapter.getItem(i);
            delayTotal += item.getDelayTime();
        }
        // The day counts as full only when both limits are reached: workTotal 8 with delayTotal 10
        // still opens the dialog. Both totals are passed to the dialog.
        boolean isFull = workTotal >= 8 && delayTotal >= 11;
        if (isFull) {
            ToastUtils2.showToast(listener.fragment.getContext(), listener.fragment.getString(R.string.toast_work_full));
        } else {
            // 提交后刷新各天页面和标签
            new AddWorkLogDialog(listener.fragment.getContext(), click,workTotal, delayTotal, new SubmitCallback() {
                @Override
                public void onSubmit(Bundle bundle) {
                    // The refresh mirrors QueryCallback: each of the seven pages is found by the
                    // tag built from the container id and position. This works only once
                    // instantiateItem has recorded the container.
                    ProInfoFragment.WeekPagerAdapter adapter1 = listener.fragment.adapter;
                    adapter1.notifyDataSetChanged();
                    if (adapter1.container != null) {
                        for (int i = 0; i < adapter1.getCount(); i++) {
                            String tag = adapter1.makeSwitcherTag(adapter1.container.getId(), i);
                            WeekFragment week =
                                    (WeekFragment) adapter1.fragmentManager.findFragmentByTag(tag);
                            week.showLogsForDate(adapter1.getDateString(i));
                        }
                    }

                    // Rebuilding the tabs drops their custom views. setCurrentItem restores the
                    // page saved by PageChangeListener, each tab gets a freshly inflated title
                    // view, and only the current tab is marked selected.
                    listener.fragment.tabLayout.removeAllTabs();
                    listener.fragment.tabLayout.setupWithViewPager(listener.fragment.viewPager);
                    listener.fragment.viewPager.setCurrentItem(listener.fragment.currentPage, false);

                    // 为每个标签设置自定义视图
                    int tabCount = listener.fragment.tabLayout.getTabCount();
                    for (int i = 0; i < tabCount; i++) {
                        View view = LayoutInflater.from(listener.fragment.activity).inflate(R.layout.item_tab_view, null);
                        TextView week = (TextView) view.findViewById(R.id.tabName);
                        week.setText(adapter1.getPageTitle(i));
                        listener.fragment.tabLayout.getTabAt(i).setCustomView(view);
                        int currentItem = listener.fragment.viewPager.getCurrentItem();
                        if (i == currentItem) {
                            // 选中当前标签
                            week.setSelected(true);
                        }
                    }


                }
            }).show();
        }

    }
}
