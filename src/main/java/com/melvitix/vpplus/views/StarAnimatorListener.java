package com.melvitix.vpplus.views;

import android.widget.ImageView;

/**
 * b removes the star image from the layout; a does nothing.
 */
class StarAnimatorListener implements com.b.a.a.a_2 {
	final StartsLayout layout;
	final ImageView view;
	StarAnimatorListener(StartsLayout layout, ImageView view) {
		this.layout = layout;
		this.view = view;
	}

	@Override
	public void a(com.b.a.a animation) {

	}

	@Override
	public void b(com.b.a.a animation) {
		layout.removeView(view);
	}
}
