/*
 * Pages through a list of UserImageInfo entries in a ViewPager, showing each one in a zoomable
 * SubsamplingScaleImageView whose source is picked by the constructor's loadImageType: 0 reads
 * getFilePath, 1 downloads getUrl through Glide into a local file, and 2 loads getResId.
 * instantiateItem takes a page view from mViewCache when one is there and inflates a new one
 * otherwise, and destroyItem stores the removed view there for reuse. For network images,
 * showUrlImage writes the downloaded file's path back into the entry, and a long press opens a
 * list dialog whose first item copies that file into COFImageManager.COF_IMG_SAVE_PATH.
 */
package com.melvitix.mc.in.adapter;

import android.app.Activity;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.callback.OnDialogItemSelectCallBack;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.manager.COFImageManager;
import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.mc.in.util.FileTool;
import com.melvitix.mc.in.util.ToastUtils;
import com.melvitix.mc.in.util.Util;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 展示图片的适配器
 * 适配图片类型：
 * 0，手机本地图片路径 
 * 1，网络图片路径
 * 2，drawable资源
 */
public class COFShowImgVpAdapter extends PagerAdapter{

	public static final String TAG = LogUtils.makeLogTag(COFShowImgVpAdapter.class);

	/**缓存*/
	private LinkedList<View> mViewCache = null;
	/**
	 * Used as the context for inflation, Glide requests, resources, dialogs and toasts.
	 */
	private Activity mActivity = null;
	private LayoutInflater mLayoutInflater = null;


	/**数据集合*/
	private ArrayList<UserImageInfo> mUserImageInfos;
	/**图片加载类型*/
	private int loadImageType = 0;


	/**
	 * loadImageType is read on every instantiateItem; the switch has no default, so a value other
	 * than 0, 1 or 2 leaves the page with no image set.
	 */
	public COFShowImgVpAdapter(Activity context ,int loadImageType, ArrayList<UserImageInfo> mUserImageInfos) {
		this.mActivity = context;
		this.loadImageType = loadImageType;
		this.mUserImageInfos = mUserImageInfos;

		// Built once here and reused for every page that instantiateItem inflates.
		mLayoutInflater = LayoutInflater.from(mActivity);
		mViewCache = new LinkedList<View>();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Clearing before the add means the cache holds at most one view, the one destroyed last.
		if (mViewCache.size() > 0) {
			mViewCache.clear();
		}
		View view = (View) object;
		container.removeView(view);
		mViewCache.add(view);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so entries added or removed by the caller only show after
		// notifyDataSetChanged.
		return mUserImageInfos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		ViewHolder holder = null;
		// With an empty cache a new page is inflated and its ViewHolder stored in the view's tag,
		// which the reuse branch reads back.
		if (mViewCache.size() == 0) {
			view = mLayoutInflater.inflate(R.layout.in_item_cof_vp_show_img, null, false);
			holder = new ViewHolder();
			holder.imageView = (SubsamplingScaleImageView) view.findViewById(R.id.imageView);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			view.setTag(holder);
		} else {
			view = mViewCache.removeFirst(); //重复使用缓存中的一个View
			holder = (ViewHolder) view.getTag();
		}

		final UserImageInfo userImageInfo = mUserImageInfos.get(position);
		// Reset first because a reused view may still show the progress bar from a download it had
		// earlier.
		holder.progressBar.setVisibility(View.GONE);
		// CENTER_INSIDE with a minimum scale of 1 keeps the whole image in view and stops zooming
		// out below its natural size.
		holder.imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
		holder.imageView.setMinScale(1f);
		switch (loadImageType) {
		case 0://手机本地图片路径 
			// ImageViewState(1f, (0,0), 0) opens the image at scale 1, centred at the origin, with
			// no rotation; the same state is used for all three sources.
			holder.imageView.setImage(ImageSource.uri(userImageInfo.getFilePath()) , new com.davemorrissey.labs.subscaleview.ImageViewState(1f, new PointF(0, 0), 0));
			break;
		case 1://网络图片路径
			// A name is needed by the save action, which passes getImageName to FileTool.copyFile;
			// when empty it becomes the current millisecond count plus ".png".
			if (Util.isStringNull(userImageInfo.getImageName())) {
				userImageInfo.setImageName(System.currentTimeMillis() + ".png");
			}
			// Shown until the download target in showUrlImage hides it.
			holder.progressBar.setVisibility(View.VISIBLE);
			showUrlImage(userImageInfo , holder.imageView , holder.progressBar);
			holder.imageView.setTag(R.id.iv_show_long_click, position);
			holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showImageOperationDialog(userImageInfo);
					// Returning false leaves the long click unconsumed, so the view's other touch
					// handling still runs.
					return false;
				}
			});
			break;
		case 2://drawable资源
			holder.imageView.setImage(ImageSource.resource(userImageInfo.getResId()) , new com.davemorrissey.labs.subscaleview.ImageViewState(1f, new PointF(0, 0), 0));
			break;
		}
		
		// MATCH_PARENT in both directions so the page fills the pager.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	class ViewHolder {
		SubsamplingScaleImageView imageView;
		ProgressBar progressBar;
	}

	private void showImageOperationDialog(final UserImageInfo userImageInfo){
		// Only position 0 of this array is handled in onItemClick; other positions do nothing
		// after the click is counted.
		String[] mImageOperatinArray = mActivity.getResources().getStringArray(R.array.cof_image_operations_list);
		DialogUtil.showSelectListDialog(mActivity, mImageOperatinArray, new OnDialogItemSelectCallBack(){
			// Built once per callback instance and reused for each onItemClick.
			private final JoinPoint.StaticPart itemClickJoinPoint = initItemClickJoinPoint();

			// 描述onItemClick执行点，供点击统计使用
			private JoinPoint.StaticPart initItemClickJoinPoint() {
				Factory factory = new Factory("COFShowImgVpAdapter.java", getClass());
				return factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.melvitix.mc.in.adapter.COFShowImgVpAdapter$3", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 176);
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each item click is first reported to ClickCounter with its arguments boxed into
				// a JoinPoint, then handled below.
				JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
				ClickCounter.getInstance().countItemClick(joinPoint);
				switch (position) {
				case 0://保存图片
					// getFilePath for a network image is the cache file set by showUrlImage once
					// its download finished; copyFile's boolean result picks the success or
					// failure toast.
					if (FileTool.copyFile(userImageInfo.getFilePath(), COFImageManager.COF_IMG_SAVE_PATH, userImageInfo.getImageName())) {
						LogUtils.i(TAG,"保存图片：" + COFImageManager.COF_IMG_SAVE_PATH + userImageInfo.getImageName());
						ToastUtils.ToastLong(mActivity, "图片已成功保存到" + COFImageManager.COF_IMG_SAVE_PATH + userImageInfo.getImageName());
					}else {
						ToastUtils.ToastLong(mActivity, "图片保存失败！");
					}
					break;
				}
			}

		});
	}
	private void showUrlImage(final UserImageInfo userImageInfo , final SubsamplingScaleImageView imageView , final ProgressBar progressBar){
		// downloadOnly below fetches the original file rather than a decoded drawable.
		DrawableTypeRequest request = Glide.with(mActivity).load(userImageInfo.getUrl());
		SimpleTarget<File> target = new SimpleTarget<File>() {
			@Override
			public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
				// Stored before the tag check, so the entry keeps the cache path even when this
				// view now shows another page.
				userImageInfo.setFilePath(resource.getAbsolutePath());
				LogUtils.i(TAG, "缓存图片目录：" + resource.getAbsolutePath());
				// A reused view gets a new target tagged at 187, so an older download that
				// finishes late sees a different tag and does not overwrite the newer image.
				if (imageView.getTag(R.id.imageView) != this) {
					return;
				}
				imageView.setImage(ImageSource.uri(Uri.fromFile(resource)) , new com.davemorrissey.labs.subscaleview.ImageViewState(1f, new PointF(0, 0), 0));
				progressBar.setVisibility(View.GONE);
			}
		};
		// Must be set before the request starts so onResourceReady can compare against it.
		imageView.setTag(R.id.imageView, target);
		// 仅下载原图到本地缓存文件
		request.downloadOnly(target);
	}

}
