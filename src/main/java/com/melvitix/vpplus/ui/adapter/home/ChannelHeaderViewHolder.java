package com.melvitix.vpplus.ui.adapter.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.util.AppUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Channel header row with a title, a more button that opens the channel, and an unread marker.
 */
public final class ChannelHeaderViewHolder extends BaseViewHolder {
    private TextView titleView;
    private View unreadView;
    private ImageView moreButton;

    public ChannelHeaderViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) getView(R.id.tv_item_channel_title);
        this.unreadView = getView(R.id.tv_item_channel_unread);
        this.moreButton = (ImageView) getView(R.id.tv_item_channel_more);
    }

    @Override
    public final void bindView(Object data, int position, RecyclerView.Adapter adp) {
        ActionItem item = (ActionItem)data;
        this.titleView.setText(AppUtils.buildHighlightText(item.getActionName()));
        // A new listener on each bind, so the button opens the item bound last.
        this.moreButton.setOnClickListener(new ChannelHeaderClickListener(this, item));
        // Counts sub-items not yet selected. Any such item shows the marker, and none hides it.
        int unreadCount = 0;
        List<ActionItem> subMenus = item.getMenuList();
        if (subMenus != null && !subMenus.isEmpty()) {
            Iterator<ActionItem> subItems = subMenus.iterator();

            while(subItems.hasNext()) {
                ActionItem subItem = subItems.next();
                if (!subItem.isSelected(this.itemView.getContext())) {
                    ++unreadCount;
                }
            }

            if (unreadCount > 0) {
                this.unreadView.setVisibility(View.VISIBLE);
            } else {
                this.unreadView.setVisibility(View.GONE);
            }
        }
    }
}
