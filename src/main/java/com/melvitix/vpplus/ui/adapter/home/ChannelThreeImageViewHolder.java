/*
 * Binds one ActionItem to a channel row with a title, a hint and a strip of three images. Each
 * bind replaces the click listener, sets the title color from the item's selected state, and
 * rebuilds the image strip from scratch. The ChannelThreeImageClickListener it installs calls
 * setTitleSelected when the row is tapped.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.util.ActionImageLoader;

import java.util.List;

public final class ChannelThreeImageViewHolder extends BaseViewHolder {
    /**
     * Zero width with weight 1 gives each of the three image views an equal share of the strip's
     * width; the same params object is reused for all three.
     */
    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

    public ChannelThreeImageViewHolder(View itemView) {
        super(itemView);
    }

    public final void setTitleSelected(boolean selected) {
        if (selected) {
            this.getTextView(R.id.item_channel_title).setTextColor(Color.parseColor("#ccabab"));
        } else {
            this.getTextView(R.id.item_channel_title).setTextColor(Color.BLACK);
        }
    }

    @Override
    public final void bindView(Object data, int pos, RecyclerView.Adapter adp) {
        ActionItem item = (ActionItem) data;
        this.itemView.setOnClickListener(new ChannelThreeImageClickListener(this, item));
        this.getTextView(R.id.item_channel_title).setText(item.getActionName());
        this.getTextView(R.id.item_channel_hint).setHint(item.getActionHint());
        this.setTitleSelected(item.isSelected(this.itemView.getContext()));
        List<String> images = item.getImageUrl();
        // With no URL list, the strip from the previous bind is left as it was.
        if (images != null) {
            int count = Math.min(3, images.size());
            LinearLayout pan = (LinearLayout) getView(R.id.item_channel_imgs_container);
            // Removing the previous views first stops a reused holder from piling up images across
            // binds.
            pan.removeAllViews();
            // Three views are always added so the strip stays even. With 2 URLs, the first two
            // views load images and the third stays empty but still takes a third of the width.
            for (int i = 0; i < 3; i++) {
                Context context = this.itemView.getContext();
                ImageView imageView = new ImageView(context);

                // The minimum height is 85 dp converted to pixels for the current screen density.
                imageView.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        85.0F,
                        context.getResources().getDisplayMetrics()));
                if (i < count) {
                    String url = images.get(i);
                    ActionImageLoader.loadImage(imageView, url, null);
                }

                pan.addView(imageView, this.itemLayoutParams);
            }

        }
    }
}
