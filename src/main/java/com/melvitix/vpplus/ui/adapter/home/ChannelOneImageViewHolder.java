/*
 * Binds one ActionItem to a channel row with a title, a hint and at most one image. Each bind
 * installs a fresh ChannelOneImageClickListener for the item and sets the title color from the
 * item's selected state. The listener calls setTitleSelected again when the row is tapped.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.util.ActionImageLoader;

import java.util.List;

public final class ChannelOneImageViewHolder extends BaseViewHolder {
    public ChannelOneImageViewHolder(View itemView) {
        super(itemView);
    }

    public final void setTitleSelected(boolean selected) {
        if (selected) {
            // Selected titles get the highlight color; unselected ones are set back to black,
            // which matters because holders are reused.
            this.getTextView(R.id.item_channel_title).setTextColor(Color.parseColor("#ccabab"));
        } else {
            this.getTextView(R.id.item_channel_title).setTextColor(Color.BLACK);
        }
    }

    @Override
    public final void bindView(Object data, int pos, RecyclerView.Adapter adp) {
        ActionItem item = (ActionItem)data;
        this.itemView.setOnClickListener(new ChannelOneImageClickListener(this, item));
        this.getTextView(R.id.item_channel_title).setText(item.getActionName());
        this.getTextView(R.id.item_channel_hint1).setHint(item.getActionHint());
        this.setTitleSelected(item.isSelected(this.itemView.getContext()));
        List<String> images = item.getImageUrl();
        // An image is loaded only for items of type headline1image that have at least one URL, and
        // only the first URL is used. Otherwise the image view is left as it was.
        if (images != null && !images.isEmpty() && "headline1image".equals(item.getItemType())) {
            String url = images.get(0);
            ActionImageLoader.loadImage(this.getImageView(R.id.item_channel_img), url, null);
        }

    }
}
