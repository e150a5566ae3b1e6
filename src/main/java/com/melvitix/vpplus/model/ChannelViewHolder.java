/*
 * Binds an ActionItem to a home channel row. It sets the title and hint, colours the title by
 * selection, and lays out the item's images either as one large picture for the "headline1image"
 * type or as a row of three equal-width thumbnail slots. The thumbnail row is rebuilt on each bind
 * because a holder can be reused for a different item.
 */
package com.melvitix.vpplus.model;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.util.ActionImageLoader;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;

import java.util.List;

/**
 * 生成频道列表
 * 
 * @filename ChannelViewHolder
 */
public class ChannelViewHolder extends BaseViewHolder<ActionItem> {

  /**
   * Inflating with a null parent means the root layout_width and layout_height attributes of
   * item_home_channel are not applied to the inflated view.
   */
  public ChannelViewHolder(Context context) {
    super(LayoutInflater.from(context).inflate(R.layout.item_home_channel, null));
  }
  /** 图标的宽度和高度 */
  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
  /**
   * Converts dp to pixels using the screen density. For example, 85 dp at density 2.0 gives 170
   * px.
   */
  private float toPixels(Context context, float dip) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
        .getDisplayMetrics());
  }

  private ImageView newImageView(Context context) {
    ImageView img = new ImageView(context);
    img.setMinimumHeight((int) toPixels(context, 85));
    return img;

  }

  @Override
  public void bindView(ActionItem data, int extra, RecyclerView.Adapter adapter) {

    getTextView(R.id.item_channel_title).setText(data.getActionName());
    // Both hint views receive the same text as a hint, and the branch below decides which one
    // stays visible.
    getTextView(R.id.item_channel_hint).setHint(data.getActionHint());
    getTextView(R.id.item_channel_hint1).setHint(data.getActionHint());
    setSelected(data.isSelected(itemView.getContext()));

    List<String> imageURLs = data.getImageUrl();
    // With a null list nothing below runs, so visibility and images keep whatever the previous
    // bind of this holder set.
    if (imageURLs != null) {

      int imageLen = imageURLs.size();

      // headline1image rows show one large image and switch to the second hint view. Only the
      // first URL is used; an empty list shows no image.
      if (imageLen > 0 && "headline1image".equals(data.getItemType())) {

        ImageView headImg = getImageView(R.id.item_channel_img);
        headImg.setVisibility(View.VISIBLE);
        getView(R.id.item_channel_imgs_container).setVisibility(View.GONE);
        ActionImageLoader.loadImage(headImg, imageURLs.get(0),null);
        getTextView(R.id.item_channel_hint).setVisibility(View.GONE);
        getTextView(R.id.item_channel_hint1).setVisibility(View.VISIBLE);

      } else {

        getTextView(R.id.item_channel_hint).setVisibility(View.VISIBLE);
        getTextView(R.id.item_channel_hint1).setVisibility(View.GONE);
        getImageView(R.id.item_channel_img).setVisibility(View.GONE);

        // Always adds three ImageViews but loads only min(3, size) URLs. With two URLs the third
        // slot stays empty yet still takes a third of the width; with five URLs the last two are
        // ignored.
        int columns = 3;
        int count = Math.min(columns, imageLen);
        LinearLayout linearLayout = (LinearLayout) getView(R.id.item_channel_imgs_container);
        linearLayout.setVisibility(View.VISIBLE);
        // Clearing first keeps a reused holder from stacking new thumbnails after the ones from
        // its last bind.
        linearLayout.removeAllViews();
        for (int i = 0; i < columns; ++i) {
          ImageView eachImg = newImageView(itemView.getContext());
          if (i < count) {
            String eachURL = imageURLs.get(i);
            ActionImageLoader.loadImage(eachImg, eachURL,null);
          }
          // All three views share the single layoutParams instance (width 0, weight 1), which
          // splits the row evenly.
          linearLayout.addView(eachImg, layoutParams);
        }

      }

    }
  }

  public void setSelected(boolean selected) {
    if(selected) {
      getTextView(R.id.item_channel_title).setTextColor(Color.parseColor("#ccabab"));
    } else {
      getTextView(R.id.item_channel_title).setTextColor(Color.BLACK);
    }
  }

}
