/*
 * Shows an action item's icon in an ImageView by trying three sources in turn: a bundled drawable
 * whose name matches the item's image file, then the item's first remote image URL, then the
 * default menu icon. Remote images go through loadImage. It prefixes the path with a media base
 * URL read from the "vpplus.media.url" system property, or a fixed default when that property is
 * unset. The default icon is shown as the placeholder while Glide loads.
 */
package com.melvitix.vpplus.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ActionItem;

import java.util.List;

public class ActionImageLoader {
    private static final String TAG = ActionImageLoader.class.getSimpleName();

    public static void loadActionImage(final ImageView imageView, ActionItem actionItem) {
        int resId = ResourceUtils.getDrawableResId(imageView.getContext(), actionItem.getActionImage());
        // getDrawableResId returns 0 when no drawable of that name exists, so only a positive id
        // means a bundled image.
        if (resId > 0) {
            Glide.with(imageView.getContext())
                    .load(Integer.valueOf(resId))
                    .asBitmap()
                    .placeholder(R.drawable.icon_menu_default)
                    .into(imageView);
        } else {
            List<String> orgImageUrls = actionItem.getImageUrl();
            if (orgImageUrls != null && orgImageUrls.size() > 0) {
                // Only the first URL is used; any further entries are ignored.
                String imageUrl = orgImageUrls.get(0);
                loadImage(imageView, imageUrl, new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target,
                                               boolean isFirstResource) {
                        // Returning false in both callbacks lets Glide carry on with its normal
                        // handling of the failure or the loaded bitmap on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                });
            } else {
                imageView.setImageResource(R.drawable.icon_menu_default);
            }
        }
    }

    public static void loadImage(ImageView imageView, String path, RequestListener<String, Bitmap> listener) {
        // The path is appended with no separator, so a path of "icons/a.png" becomes the base URL
        // followed directly by "icons/a.png".
        Glide.with(imageView.getContext())
                .load(System.getProperty("vpplus.media.url", "http://media.example/") + path)
                .asBitmap()
                .placeholder(R.drawable.icon_menu_default)
                .listener(listener)
                .into(imageView);
    }
}
