package com.melvitix.vpplus.widget.tabbar;

/**
 * Told the index of the tab the user selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(int index);
}
