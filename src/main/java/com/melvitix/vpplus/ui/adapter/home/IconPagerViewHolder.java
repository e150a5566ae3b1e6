/*
 * Binds the home icon menu: a list of ActionItems is split into pages of eight, and each page is
 * shown as a four-column RecyclerView grid inside a ViewPager with a page indicator. bindView
 * sizes the item view from the list length, installs a new IconPagerAdapter and connects the
 * indicator to the pager with the page count. Taps on grid cells go through IconClickListener,
 * which reports the click to ClickCounter and then starts the tapped item's action.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.model.MenuViewHolder;
import com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.ui.adapter.BasePagerAdapter;
import com.melvitix.vpplus.util.RecyclerItemTouchListener;
import com.melvitix.vpplus.views.viewpager.VPPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 主页 图标菜单ViewHolder
 */
public final class IconPagerViewHolder extends BaseViewHolder {

    private ViewPager        pager;
    private VPPageIndicator  indicator;

    public IconPagerViewHolder(View itemView) {
        super(itemView);
        pager = (ViewPager) getView(R.id.home_icon_pager);
        indicator = (VPPageIndicator) getView(R.id.home_icon_indicator);
    }

    @Override
    public final void bindView(Object obj, int position, RecyclerView.Adapter adapter) {
        final List<ActionItem> iconMenuList = (List<ActionItem>) obj;
        // Four or fewer items fill one grid row and get 90 dp; more items reach the second row of
        // a page and get 180 dp.
        int height = iconMenuList.size() <= 4 ? 90 : 180;
        // applyDimension scales dp by screen density, so 180 dp at density 2.0 gives 360 px.
        int heightPex = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, itemView.getResources().getDisplayMetrics());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPex));

        IconPagerAdapter homePagerAdapter = new IconPagerAdapter(iconMenuList);
        pager.setAdapter(homePagerAdapter);
        // A single page needs no indicator, so it is hidden.
        if (homePagerAdapter.getCount() == 1) {
            indicator.setVisibility(View.INVISIBLE);
        }

        indicator.setViewPager(pager, homePagerAdapter.getCount());
    }

    private static final class IconPagerAdapter extends BasePagerAdapter {

        List<ActionItem> items;

        public IconPagerAdapter(List<ActionItem> iconMenuLists) {
            // A null list is replaced by an empty one, so getCount and createItemView can read
            // items without null checks.
            if (iconMenuLists == null) {
                items = new ArrayList<>();
            } else {
                items = iconMenuLists;
            }
        }

        @Override
        public final int getCount() {
            // Ceiling division by eight items per page: 16 items give 2 pages, 17 give 3, and an
            // empty list gives 0.
            int count = items.size() / 8;
            if (items.size() % 8 != 0) {
                count += 1;
            }
            return count;
        }

        @Override
        public final View createItemView(ViewGroup pager, int position) {
            final Context context = pager.getContext();

            RecyclerView pageView = new RecyclerView(context);
            pageView.setFocusable(false);
            pageView.setNestedScrollingEnabled(false);
            int pageColum = 4;
            pageView.setLayoutManager(new GridLayoutManager(context, pageColum));

            // With 10 items, page 1 covers indexes 8 to 10, so the last page holds only the
            // remaining 2 icons. subList returns a view backed by items, not a copy.
            int itemFrom = position * 8;
            int itemEnd  = Math.min((position + 1) * 8, items.size());
            List subList = items.subList(itemFrom, itemEnd);

            final BaseRecyclerAdapter<ActionItem> adapter = new BaseRecyclerAdapter<ActionItem>(subList) {
                @Override
                public final BaseViewHolder<ActionItem> createViewHolder(ViewGroup viewGroup) {
                    return new MenuViewHolder(context, R.layout.item_home_action_view);
                }
            };
            pageView.setAdapter(adapter);
            // The listener gets this page's adapter, so the index it receives is a position within
            // this page's sublist.
            pageView.addOnItemTouchListener(new RecyclerItemTouchListener(context, new IconClickListener(adapter)));

            return pageView;
        }

        private static final class IconClickListener implements RecyclerItemTouchListener.OnItemClickListener {

            /**
             * Built once for the class; each tap creates a join point from it with the tapped view
             * and the boxed cell index.
             */
            private static final JoinPoint.StaticPart clickPointcut;

            static {
                Factory factory = new Factory("HomeIconMenuViewHolder.java", IconClickListener.class);
                clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.melvitix.vpplus.ui.adapter.holder.HomeIconMenuViewHolder$IconPagerAdapter$2", "android.view.View:int", "child:position", "", "boolean"), 104);
            }

            private final BaseRecyclerAdapter<ActionItem> adapter;

            IconClickListener(BaseRecyclerAdapter<ActionItem> adapter) {
                this.adapter = adapter;
            }

            @Override
            public final boolean onItemClick(final View view, final int cellIndex) {
                // Conversions.intObject boxes the index for the join point's arguments. The click
                // is counted before the item is looked up, so it is counted even when no item
                // exists at that index.
                JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, view, Conversions.intObject(cellIndex));
                ClickCounter.getInstance().countLayoutClick(joinPoint);

                ActionItem menuItem = adapter.getItem(cellIndex);
                // With no item at the index, nothing starts and true is returned; otherwise the
                // action starts and false is returned.
                if (menuItem == null) {
                    return true;
                } else {
                    ActionHelper.startAction(menuItem);
                    return false;
                }

            }
        }

    }

}
