/*
 * Wraps one home-screen section as a one-item vlayout adapter. The constructor stores a data
 * object and a section type, and onCreateViewHolder picks the holder class matching that type.
 * onBindViewHolder hands the stored data to that holder's bindView as an unchecked Object, so each
 * holder must be paired with data of the kind it expects.
 */
package com.melvitix.vpplus.ui.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.adapter.home.ActionRowViewHolder;
import com.melvitix.vpplus.ui.adapter.home.BannerViewHolder;
import com.melvitix.vpplus.ui.adapter.home.ChannelHeaderViewHolder;
import com.melvitix.vpplus.ui.adapter.home.ChannelOneImageViewHolder;
import com.melvitix.vpplus.ui.adapter.home.ChannelThreeImageViewHolder;
import com.melvitix.vpplus.ui.adapter.home.ChannelWidgetViewHolder;
import com.melvitix.vpplus.ui.adapter.home.IconPagerViewHolder;
import com.melvitix.vpplus.ui.adapter.home.NewsViewHolder;
import com.melvitix.vpplus.widget.ChannelGroupView;

public final class HomeSectionAdapter extends DelegateAdapter.Adapter {


    /**
     * Fixed per instance and used to choose the holder; it is separate from the viewType argument
     * RecyclerView passes in.
     */
    private int viewType;
    private LayoutHelper layoutHelper;
    /**
     * Passed unchanged to the holder on every bind.
     */
    private Object data;
    public HomeSectionAdapter(Object data, int viewType) {
        this(data, viewType, new LinearLayoutHelper());
    }

    /**
     * Private, so the public constructor is the only caller and every instance gets its own new
     * LinearLayoutHelper.
     */
    private HomeSectionAdapter(Object data, int viewType, LayoutHelper layoutHelper) {
        this.data = data;
        this.viewType = viewType;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public final LayoutHelper onCreateLayoutHelper() {
        // Returns the stored helper, so one instance is always laid out by the same helper object.
        return layoutHelper;
    }

    @Override
    public final int getItemCount() {
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        Context context = parent.getContext();
        // Reads the field, not the viewType parameter, because this class does not override
        // getItemViewType, so the section type reaches this method only through the field.
        final int type = this.viewType;
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The section type is either a layout resource or one of the code-built views 256 and 257
        if (type == R.layout.home_banner) {
            View view = inflater.inflate(type, parent, false);
            holder = new BannerViewHolder(view);
        } else if (type == R.layout.home_icon_menu) {
            View view = inflater.inflate(type, parent, false);
            holder = new IconPagerViewHolder(view);
        } else if (type == R.layout.home_newsletter_layout) {
            View view = inflater.inflate(type, parent, false);
            holder = new NewsViewHolder(view);
        } else if (type == 256) {
            // These two views are built empty in code instead of being inflated from XML.
            holder = new ActionRowViewHolder(new LinearLayout(context));
        } else if (type == 257) {
            holder = new ChannelWidgetViewHolder(new ChannelGroupView(context));
        } else if (type == R.layout.item_home_channel_header){
            View view = inflater.inflate(type, parent, false);
            holder = new ChannelHeaderViewHolder(view);
        } else if (type == R.layout.item_home_channel_1image){
            View view = inflater.inflate(type, parent, false);
            holder = new ChannelOneImageViewHolder(view);
        } else if (type == R.layout.item_home_channel_3image){
            View view = inflater.inflate(type, parent, false);
            holder = new ChannelThreeImageViewHolder(view);
        }
        // An unmatched type leaves holder null, so every new section type needs its own branch
        // above.
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bindView(data, position, this);
    }
}
