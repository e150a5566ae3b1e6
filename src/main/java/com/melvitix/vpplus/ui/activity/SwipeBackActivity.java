/*
 * AppCompat activity with swipe-back support. It acts as its own SwipeBackCallback with
 * full-screen swipe always on, and lets a SwipeBackLayout see each touch first, passing the event
 * on only when the layout doesn't consume it.
 */
package com.melvitix.vpplus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

public class SwipeBackActivity extends AppCompatActivity implements
		SwipeBackLayout.SwipeBackCallback {
	private SwipeBackLayout swipeHelper;

	@Override
	public final Activity getActivity() {
		return this;
	}

	@Override
	public final boolean isSwipeBackEnabled() {
		return true;
	}

	@Override
	public final boolean isFullScreenSwipe() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Rebuilds the helper if finish released it while touches still arrive.
		if (swipeHelper == null) {
			swipeHelper = new SwipeBackLayout(this);
		}
		return swipeHelper.handleTouch(event) ? true : super.dispatchTouchEvent(event);
	}

	@Override
	public void finish() {
		if (swipeHelper != null) {
			swipeHelper.release();
			swipeHelper = null;
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeHelper = new SwipeBackLayout(this);
	}
}
