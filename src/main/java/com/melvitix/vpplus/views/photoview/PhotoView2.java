package com.melvitix.vpplus.views.photoview;

import android.content.Context;

import com.melvitix.mc.im.photoview.PhotoView;

/**
 * One page of the image viewer: the image fitted to the screen.
 */
public class PhotoView2 extends PhotoView {
    public PhotoView2(Context context) {
        super(context);
    }
}
