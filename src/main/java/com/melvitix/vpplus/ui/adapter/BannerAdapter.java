/*
 * Supplies ViewPager pages for a looping banner. The count is the largest int, and each position
 * maps to items[position % size], so the list repeats endlessly. Each page is a fresh ImageView
 * that fills its bounds. Glide loads it from the first image path of its ActionItem, appended to a
 * base URL read from the system property vpplus.media.url.
 */
package com.melvitix.vpplus.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class BannerAdapter extends BasePagerAdapter {

    private List<ActionItem> items;

    public BannerAdapter(List<ActionItem> list) {
        items = list;
    }

    @Override
    public final int getCount() {
        return 0x7fffffff;
    }

    @Override
    public final View createItemView(ViewGroup viewgroup, int i) {
        viewgroup.setDescendantFocusability(393216);
        // items must not be empty, because a size of zero makes the modulo throw
        // ArithmeticException. Position 7 with 3 items shows item 1.
        ActionItem actionitem = items.get(i % items.size());
        ImageView imageview = new ImageView(viewgroup.getContext());
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        List imageUrls = actionitem.getImageUrl();
        if (imageUrls != null && imageUrls.size() > 0) {
            Context context = viewgroup.getContext();
            // skip loading into a MainActivity that is already destroyed
            if (!(context instanceof MainActivity && ((Activity) context).isDestroyed())) {
                Glide.with(viewgroup.getContext()).load(System.getProperty("vpplus.media.url", "http://banner-host.example/") + (String) imageUrls.get(0)).dontAnimate()
                        .bitmapTransform(new RoundedCornersTransformation(Glide.get(viewgroup.getContext()).getBitmapPool(),
                        10, 0)).placeholder(R.drawable.banner1).into(imageview);
            }
        }
        return imageview;
    }
}
