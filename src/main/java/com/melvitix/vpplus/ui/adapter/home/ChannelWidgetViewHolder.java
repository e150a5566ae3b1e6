/*
 * Binds an ActionItem to a row whose item view is itself a ChannelGroupView, by passing the item
 * to that view's setData; any other item view class fails the cast.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.widget.ChannelGroupView;

public final class ChannelWidgetViewHolder extends BaseViewHolder {
    public ChannelWidgetViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bindView(Object data, int pos, RecyclerView.Adapter adp) {
        ActionItem item = (ActionItem)data;
        ((ChannelGroupView)this.itemView).setData(item);
    }
}
