/*
 * Thin wrappers that load an image from a URL, a file path, a File or a drawable resource into an
 * ImageView through Glide. Each request is bound to the given activity, so Glide ties the load to
 * that activity's lifecycle.
 */
package com.melvitix.mc.in.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 图片加载（Glide）
 */
public class ImageLoaderUtils {

    public static void loadImageWithUrl(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).into(imageView);
    }

    public static void loadImageWithFilePath(Activity activity, String filePath, ImageView imageView) {
        Glide.with(activity).load(new File(filePath)).into(imageView);
    }

    public static void loadImageWithFile(Activity activity, File file, ImageView imageView) {
        Glide.with(activity).load(file).into(imageView);
    }

    public static void loadImageWithResource(Activity activity, int resId, ImageView imageView) {
        Glide.with(activity).load(resId).into(imageView);
    }
}
