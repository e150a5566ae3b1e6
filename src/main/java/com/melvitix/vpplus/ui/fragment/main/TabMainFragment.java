/*
 * Builds the main screen from the role-menu JSON passed in as the "menu" argument. onViewCreated
 * fills the home RecyclerView with one adapter per menu part through createSections and items,
 * sets up the bottom bar with the home entry plus the message and setting tabs, and then calls
 * resetToHomeTab. The bar reports selections to onTabSelected, which toggles the home view and
 * adds, shows or hides the two child fragments kept in tabFragments, each built from the same menu
 * string.
 */
package com.melvitix.vpplus.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.adapter.HomeBottomAdapter;
import com.melvitix.vpplus.ui.adapter.HomeSectionAdapter;
import com.melvitix.vpplus.ui.adapter.SpacerAdapter;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.widget.bottomtab.CustomTab;
import com.melvitix.vpplus.widget.bottomtab.CustomTabBar;
import com.melvitix.vpplus.widget.tabbar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: the home page (banner, icon menu, notices, common actions, channels) under
 * the main tab, and the message and setting tabs beside it.
 */
public class TabMainFragment extends BaseFragment implements OnTabSelectListener {
    /**
     * Common actions shown side by side in one row.
     */
    private static final int ACTIONS_PER_ROW = 2;

    /**
     * Create the fragment through this factory: onViewCreated and onTabSelected both read the
     * "menu" argument and would fail without the arguments bundle.
     */
    public static TabMainFragment newInstance(String menu) {
        Bundle args = new Bundle();
        args.putString("menu", menu);
        TabMainFragment fragment = new TabMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private CustomTabBar tabBar;
    private View homeView;
    /**
     * Slot 0 holds the message fragment and slot 1 the setting fragment, matching tab indexes 1
     * and 2; a slot stays null until its tab is first selected.
     */
    private BaseFragment[] tabFragments = new BaseFragment[2];

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_main;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        if (toolbar != null) {
            toolbar.toolbar.setNavigationIcon(null);
        }
        homeView = view.findViewById(R.id.home_container);
        RecyclerView homeList = (RecyclerView) view.findViewById(R.id.rv_home);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        homeList.setLayoutManager(layoutManager);
        DelegateAdapter adapter = new DelegateAdapter(layoutManager);
        homeList.setAdapter(adapter);
        // When the menu string is null or is not a JSON object, createSections returns an empty
        // list and the home list shows nothing at all, not even the bottom section.
        adapter.setAdapters(createSections(getArguments().getString("menu")));

        tabBar = (CustomTabBar) view.findViewById(R.id.tab_bar);
        ActionItem home = new ActionItem();
        home.setActionName("首页");
        home.setImageUrl(Arrays.asList("tab_home_normal", "tab_home_selected"));
        tabBar.item = home;
        tabBar.mainText.setText(home.getActionName());
        List<CustomTab> tabs = new ArrayList<>();
        tabs.add(new CustomTab(getContext(), tabBar.getTabConfig(), 0, "消息", R.drawable.ic_tab_message));
        tabs.add(new CustomTab(getContext(), tabBar.getTabConfig(), 1, "设置", R.drawable.ic_tab_setting));
        for (int i = 0; i < tabs.size(); i++) {
            // CustomTabBar reads tab i + 1 from the tab with index i.
            tabs.get(i).setId(i + 1);
        }
        tabBar.tabs = tabs;
        tabBar.addTabs(tabs);
        tabBar.setOnTabSelectListener(this);
        // Must run after homeView is assigned, because onTabSelected(0) sets its visibility.
        resetToHomeTab();
    }

    /**
     * One section per part of the role menu, in page order. Parts the menu lacks are left out.
     */
    private List<DelegateAdapter.Adapter> createSections(String menu) {
        List<DelegateAdapter.Adapter> sections = new ArrayList<>();
        JSONObject menus;
        try {
            // A null menu makes the JSONObject constructor throw NullPointerException, which is
            // caught together with malformed JSON.
            menus = new JSONObject(menu);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return sections;
        }
        // The 8dp gap is converted to pixels once and shared by every spacer; at density 2.0 it
        // becomes 16 px.
        int spacer = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        List<ActionItem> adverts = items(menus, ActionHelper.Home_AdvertList);
        if (!adverts.isEmpty()) {
            sections.add(new HomeSectionAdapter(adverts, R.layout.home_banner));
        }
        List<ActionItem> icons = items(menus, ActionHelper.Home_IconMenuList);
        if (!icons.isEmpty()) {
            sections.add(new HomeSectionAdapter(icons, R.layout.home_icon_menu));
        }
        for (ActionItem notice : items(menus, ActionHelper.Home_Notice)) {
            sections.add(new SpacerAdapter(spacer));
            sections.add(new HomeSectionAdapter(notice, R.layout.home_newsletter_layout));
        }
        List<ActionItem> actions = items(menus, ActionHelper.Home_CommonMenuList);
        if (!actions.isEmpty()) {
            sections.add(new SpacerAdapter(spacer));
        }
        // Common actions are cut into rows of ACTIONS_PER_ROW; with 5 actions the rows are [0,2),
        // [2,4) and [4,5), so the last row holds the single leftover action.
        for (int i = 0; i < actions.size(); i += ACTIONS_PER_ROW) {
            sections.add(new HomeSectionAdapter(actions.subList(i, Math.min(i + ACTIONS_PER_ROW, actions.size())), 256));
        }
        for (ActionItem channel : items(menus, ActionHelper.Home_HeadlineList)) {
            sections.add(new SpacerAdapter(spacer));
            sections.add(new HomeSectionAdapter(channel, 257));
        }
        // Added whenever the JSON parsed, even if every menu part is empty.
        sections.add(new HomeBottomAdapter());
        return sections;
    }

    private static List<ActionItem> items(JSONObject menus, String key) {
        // optJSONArray gives null both when the key is missing and when its value is not an array,
        // so either case yields an empty, mutable list.
        JSONArray array = menus.optJSONArray(key);
        if (array == null) {
            return new ArrayList<>();
        }
        return ActionItem.arrayFromData(array.toString());
    }

    /**
     * Selects the main tab (the home page) without counting a click.
     */
    public void resetToHomeTab() {
        // The previously selected tab is deselected first, so only the home entry appears selected
        // afterwards.
        CustomTab current = tabBar.getCurrentTab();
        if (current != null) {
            current.deselect(true);
        }
        tabBar.selectedId = 0;
        tabBar.mainText.setTextColor(tabBar.selectedColor);
        tabBar.updateMainIcon(true);
        // Selecting index 0 also hides any child fragment already added.
        onTabSelected(0);
    }

    /**
     * 0 is the home page; 1 and 2 are the message and setting tabs, each made on first use.
     */
    @Override
    public void onTabSelected(int index) {
        homeView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            // Every added child is hidden except the one for the chosen index; for index 0 none is
            // spared, since index - 1 is -1.
            if (tabFragments[i] != null && i != index - 1) {
                transaction.hide(tabFragments[i]);
            }
        }
        boolean shownAgain = false;
        if (index > 0) {
            BaseFragment tab = tabFragments[index - 1];
            if (tab == null) {
                String menu = getArguments().getString("menu");
                tab = index == 1 ? MessageFragment.newInstance(menu) : SettingFragment.newInstance(menu);
                tabFragments[index - 1] = tab;
                transaction.add(R.id.tab_content, tab);
            } else {
                transaction.show(tab);
                shownAgain = true;
            }
        }
        // Commits even after the state is saved, so the switch is not lost, but onPrepareData
        // below may run before the transaction has been executed.
        transaction.commitAllowingStateLoss();
        if (shownAgain) {
            // Only a fragment shown again is asked to prepare its data; a newly added one is left
            // to its own lifecycle.
            tabFragments[index - 1].onPrepareData();
        }
    }
}
