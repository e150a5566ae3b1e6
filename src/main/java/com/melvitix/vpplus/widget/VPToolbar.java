/*
 * Wraps an inflated Toolbar together with a title text and a logo image; the logo shows until a
 * title is set, after which the title replaces it. The navigation icon and listener setters
 * forward to the inner toolbar, which starts out with a back icon.
 */
package com.melvitix.vpplus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.vpplus.R;

/**
 * Toolbar wrapper that shows either a logo or a title
 *
 */
public class VPToolbar extends FrameLayout {

	private static final String TAG = VPToolbar.class.getSimpleName();
	public Toolbar toolbar;
	private TextView titleView;
	private ImageView logoView;

	public VPToolbar(Context context) {
		this(context, null);
	}

	public VPToolbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VPToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The layout is inflated into this view itself, so the three lookups that follow find its
		// own children.
		inflate(context, R.layout.vp_toolbar, this);

		toolbar = (Toolbar) findViewById(R.id.toolbar_layout);
		titleView = (TextView) findViewById(R.id.toolbar_title);
		logoView = (ImageView) findViewById(R.id.toolbar_logo);
		titleView.setVisibility(GONE);
		logoView.setVisibility(VISIBLE);

		setNavigationIcon(R.drawable.ic_action_back);
	}

	public void setNavigationIcon(int resId)
	{
		// AppCompatResources resolves the resource, which also covers vector drawables on older
		// platform versions.
		setNavigationIcon(AppCompatResources.getDrawable(getContext(), resId));
	}

	/**
	 * Set the navigation icon
	 */
	public void setNavigationIcon(Drawable drawable)
	{
		// A null drawable is ignored, so the current icon stays rather than being cleared.
		if (drawable != null && toolbar!= null)
		{
			toolbar.setNavigationIcon(drawable);
		}
	}


	public void setNavigationOnClickListener(View.OnClickListener listener){
		toolbar.setNavigationOnClickListener(listener);
	}

	public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener){
		toolbar.setOnMenuItemClickListener(listener);
	}

	public void setTitle(int resId) {
		setTitle(getContext().getText(resId));
	}

	/**
	 * Set the Title
	 */
	public void setTitle(CharSequence text) {
		// Setting a title hides the logo, and nothing in this class shows the logo again.
		titleView.setText(text);
		titleView.setVisibility(VISIBLE);
		logoView.setVisibility(GONE);
	}


}
