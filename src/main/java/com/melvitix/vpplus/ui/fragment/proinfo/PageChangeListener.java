/*
 * Records the page the user selects in ProInfoFragment.currentPage, which QueryCallback and
 * AddWorkRunnable use to restore the selection after rebuilding the tabs; scroll events are
 * ignored.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ProInfoFragment fragment;

    PageChangeListener(final ProInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentPage = position;
    }
}
