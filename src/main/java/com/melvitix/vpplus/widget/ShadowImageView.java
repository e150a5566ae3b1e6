/*
 * Image view drawn on a light circular background with a shadow. On Lollipop and later the circle
 * is a plain oval raised by elevation; earlier versions draw the shadow themselves through
 * ShadowOvalShape and a paint shadow layer, pad the view by shadowSize and grow the measured size
 * to fit it. An optional animationListener is told when the view's animation starts and ends.
 */
package com.melvitix.vpplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.Animation;

/**
 * 圆形背景，添加阴影效果
 * 
 */
final class ShadowImageView extends AppCompatImageView {
	public ShadowImageView(Context context) {
		super(context);
		float density = getContext().getResources().getDisplayMetrics().density;
		// At density 2 the circle is 80 px across, the shadow is 7 px and the vertical offset is 3
		// px (1.75 * 2 = 3.5, truncated).
		int diameter = (int) (20 * density * 2);
		int xOffset = (int) (0 * density);
		int yOffset = (int) (1.75f * density);
		shadowSize = (int) (3.5f * density);

		ShapeDrawable circle;
		if (isLollipop()) {
			circle = new ShapeDrawable(new OvalShape());
			ViewCompat.setElevation(this, 4 * density);
		} else {
			ShadowOvalShape shadowShape = new ShadowOvalShape(shadowSize, diameter);
			circle = new ShapeDrawable(shadowShape);
			// Paint shadow layers on shapes are drawn only with software rendering, so the view
			// gets a software layer before the shadow is set.
			ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, circle.getPaint());
			circle.getPaint().setShadowLayer(shadowSize, xOffset, yOffset, 0x1E000000);
			final int padding = shadowSize;
			setPadding(padding, padding, padding, padding);
		}

		circle.getPaint().setColor(0xFFFAFAFA);
		setBackgroundDrawable(circle);
	}

	private int shadowSize;

	private static boolean isLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	Animation.AnimationListener animationListener;

	@Override
	public final void onAnimationEnd()
	{
		super.onAnimationEnd();
		if (animationListener != null) {
			animationListener.onAnimationEnd(getAnimation());
		}
	}

	@Override
	public final void onAnimationStart()
	{
		super.onAnimationStart();
		if (animationListener != null) {
			animationListener.onAnimationStart(getAnimation());
		}
	}

	@Override
	protected final void onMeasure(int widthSpec, int heightSpec)
	{
		super.onMeasure(widthSpec, heightSpec);

		if (!isLollipop())
		{
			// Grows each dimension by twice shadowSize, matching the padding on both sides; at
			// density 2 that is 14 px.
			setMeasuredDimension(getMeasuredWidth() + (shadowSize * 2), getMeasuredHeight() + (shadowSize * 2));
		}
	}

	@Override
	public final void setBackgroundColor(int color)
	{
		// Recolors the circle's paint instead of replacing the background, so the shape and shadow
		// stay; any other kind of background is left unchanged.
		if (getBackground() instanceof ShapeDrawable)
		{
			((ShapeDrawable) getBackground()).getPaint().setColor(color);
		}
	}

	private final class ShadowOvalShape extends OvalShape
	{

		private int diameter;
		private RadialGradient gradient;
		private android.graphics.Paint shadowPaint = new android.graphics.Paint();

		public ShadowOvalShape(int shadowSize, int circleDiameter)
		{
			ShadowImageView.this.shadowSize = shadowSize;
			diameter = circleDiameter;
			// The gradient is centered at half the diameter with radius shadowSize, running
			// between the two given colors and clamped beyond that radius.
			gradient = new RadialGradient(diameter / 2, diameter / 2, shadowSize, new int[] { 0x3D000000, 0 }, null, Shader.TileMode.CLAMP);
			shadowPaint.setShader(gradient);
		}

		@Override
		public final void draw(Canvas canvas, android.graphics.Paint paint)
		{
			final int viewWidth = ShadowImageView.this.getWidth();
			final int viewHeight = ShadowImageView.this.getHeight();
			// Both circles are centered on the view rather than on the shape bounds; the gradient
			// circle is shadowSize larger in radius and drawn first, so the filled circle covers
			// its middle.
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2) + shadowSize, shadowPaint);
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2), paint);
		}
	}
}
