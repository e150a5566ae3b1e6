package com.melvitix.mc.in.util;

import android.content.Context;

import com.bumptech.glide.e.a;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i.h;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.a_2;

/**
 * 重写Glide的配置API
 */
public class GlideConfiguration implements a {//GlideModule
    /**
     * Options set here are applied to the builder before Glide is built.
     */
    @Override
    public void applyOptions(Context context, h_2 builder) {
        builder.g = a_2.PREFER_ARGB_8888;
    }

    @Override
    public void registerComponents(Context context, g_2 registry) {
        // The same HIGH priority value is passed to both registry members.
        i_2 priority = i_2.HIGH;
        h.a();
        registry.c.a(priority.d);
        registry.b.a(priority.d);
    }
}
