/*
 * Glide module that makes decoding prefer full-quality ARGB_8888 bitmaps and raises Glide's memory
 * category to HIGH, trading memory for image quality.
 */
package com.melvitix.mc.in.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * 重写Glide的配置API
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // ARGB_8888 takes four bytes per pixel, twice RGB_565, but keeps alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // HIGH sizes both the memory cache and the bitmap pool by its multiplier.
        MemoryCategory priority = MemoryCategory.HIGH;
        registry.setMemoryCategory(priority);
    }
}
