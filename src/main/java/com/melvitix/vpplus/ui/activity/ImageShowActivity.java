/*
 * Full-screen image viewer. newIntent packs an array of image URIs and a start index into an
 * intent. onCreate checks that array, then pages through the images with a ViewPager whose
 * ImagePagerAdapter loads each one with Glide into a PhotoView2. The close button finishes the
 * activity through ImageShowActivity$1.
 */
package com.melvitix.vpplus.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.util.ToastUtils2;
import com.melvitix.vpplus.views.photoview.PhotoView2;

public class ImageShowActivity extends BaseActivity {
	public static final String CLASS_NAME = ImageShowActivity.class.getName();

	public static final String EXTRA_SRCS = CLASS_NAME + "_srcs";

	public static final String EXTRA_POSITION = CLASS_NAME + "_position";

	/**
	 * The intent names a custom action and data URI rather than this class, so it resolves only
	 * through a matching intent filter; position is always 0 here, so the viewer opens on the
	 * first image.
	 */
	public static Intent newIntent(String[] uris) {
		Intent intent = new Intent("com.melvitix.vpplus.action.ImageShow");
		intent.setData(Uri.parse("imageviewer://viewer.example/image"));
		intent.putExtra(EXTRA_SRCS, uris);
		intent.putExtra(EXTRA_POSITION, 0);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_image_show);
		findViewById(R.id.close).setOnClickListener(new ImageShowActivity$1(this));
		Intent intent = getIntent();
		String[] srcs = intent.getStringArrayExtra(EXTRA_SRCS);
		// A missing array and an empty array each show their own toast and finish; the returns
		// keep onCreate from touching the pager afterwards.
		if (srcs == null) {
			ToastUtils2.showToast(this, "参数错误");
			finish();
			return;
		}
		if (srcs.length == 0) {
			ToastUtils2.showToast(this, "没有可查看的图片");
			finish();
			return;
		}
		int position = intent.getIntExtra(EXTRA_POSITION, 0);
		final ViewPager viewPager = (ViewPager) findViewById(R.id.photo_view_pager);
		viewPager.setAdapter(new ImagePagerAdapter(srcs));
		// false jumps straight to the start page without a scroll animation.
		viewPager.setCurrentItem(position, false);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}
		});
	}

	/**
	 * Builds one PhotoView2 per page on demand and uses that view as the page key, which is why
	 * isViewFromObject compares identity and destroyItem removes the object as a view.
	 */
	static final class ImagePagerAdapter extends PagerAdapter {
		private String[] urls;

		public ImagePagerAdapter(String[] urls) {
			this.urls = urls;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView2 photoView = new PhotoView2(container.getContext());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Disk caching is off, so nothing for these images is kept in Glide's disk cache
			// between page rebuilds.
			Glide.with(container.getContext()).load(urls[position]).dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(photoView);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
