/*
 * View that paints a pending view onto its own canvas at the next draw, then drops the reference
 * so later draws paint nothing.
 */
package com.melvitix.vpplus.ui.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

final class SnapshotView extends View {
	View pendingView;

	@Override
	protected final void onDraw(Canvas canvas) {
		if (pendingView != null) {
			pendingView.draw(canvas);
			pendingView = null;
		}
	}

	public SnapshotView(Context context) {
		super(context);
	}
}
