/*
 * Shows the child entries of one menu item as a vertical list with dividers, each row showing the
 * entry's name, icon and badge count. The parent ActionItem arrives serialized in the arguments,
 * and its menu list backs the adapter built in onViewCreated. Taps start the tapped entry through
 * ActionHelper. A MenuDataChangedEvent redraws every row so that names, icons and badge counts are
 * read again.
 */
package com.melvitix.vpplus.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.event.MenuDataChangedEvent;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.ActionImageLoader;
import com.melvitix.vpplus.util.RecyclerItemTouchListener;
import com.melvitix.vpplus.views.BadgeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubMenuFragment extends BaseFragment {
    private static final String TAG = SubMenuFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    BaseRecyclerAdapter<ActionItem> adapter;

    /**
     * The whole parent item, including its child menu list, is serialized into the arguments and
     * restored in onViewCreated.
     */
    public static SubMenuFragment newInstance(ActionItem menu) {
        Bundle args = new Bundle();
        args.putSerializable("menu", menu);
        SubMenuFragment fragment = new SubMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submenu;
    }

    /**
     * The event is delivered on the main thread, as adapter notifications require. A full refresh
     * is used because the event does not say which entries changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MenuDataChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("功能");
        // The view is looked up through getView, which returns the view passed in once
        // onViewCreated has been called.
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_submenu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        final ActionItem menu = (ActionItem) getArguments()
                .getSerializable("menu");
        // Rows are built from the parent's getMenuList, and each row inflates item_submenu.
        adapter = new BaseRecyclerAdapter<ActionItem>(menu.getMenuList()) {
            @Override
            public final BaseViewHolder<ActionItem> createViewHolder(ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.item_submenu, parent, false);
                return new SubMenuViewHolder(view);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new ItemClickListener(this)));
    }

    static class ItemClickListener
            implements RecyclerItemTouchListener.OnItemClickListener {
        final SubMenuFragment fragment;

        ItemClickListener(SubMenuFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onItemClick(View childView, int position) {
            boolean used = false;
            ActionItem actionItem = fragment.adapter.getItem(position);
            if (actionItem == null) {
                used = true;
            }
            if (!used) {
                ActionHelper.startAction(actionItem);
            }
            return used;
        }
    }

    /**
     * Each holder owns one BadgeView, created with the row's context and attached to the name text
     * each time the row is bound.
     */
    static final class SubMenuViewHolder extends BaseViewHolder {
        BadgeView badgeView;

        public SubMenuViewHolder(View v) {
            super(v);
            this.badgeView = new BadgeView(v.getContext());
        }

        @Override
        public final void bindView(Object item,
                                   int position,
                                   RecyclerView.Adapter adapter) {
            ActionItem actionItem = (ActionItem) item;
            // The superclass bind runs first, then the name, icon and badge are filled from the
            // item.
            super.bindView(actionItem, position, adapter);
            getTextView(R.id.item_menu_name).setText(actionItem.getActionName());
            ActionImageLoader.loadActionImage(getImageView(R.id.item_menu_icon), actionItem);
            badgeView.setTargetView(getTextView(R.id.item_menu_name));
            // The badge count is looked up by action id at bind time. That is why a
            // MenuDataChangedEvent refresh updates the badges.
            int count = ActionHelper.getActionBadge(actionItem.getActionId());
            badgeView.setBadgeCount(count);
        }
    }
}
