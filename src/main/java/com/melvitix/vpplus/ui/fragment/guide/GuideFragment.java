/*
 * Shows a swipeable series of guide images with a page indicator, and skip and close buttons that
 * share a listener supplied by the caller. The buttons change with the page: skip appears only
 * when allowed and not on the last page, and close appears on the last page. Its text depends on
 * whether a login id is set. A long press on an image captures it and starts QR recognition. An
 * EventBus MessageEvent later opens a share popup anchored on the last image that was
 * long-pressed.
 */
package com.melvitix.vpplus.ui.fragment.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.event.MessageEvent;
import com.melvitix.vpplus.ui.dialog.SharePopupWindow;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.AppUtils;
import com.melvitix.vpplus.views.viewpager.CirclePageIndicator;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class GuideFragment extends BaseFragment {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private View.OnClickListener clickListener;

    /**
     * Package-visible button fields, set in onViewCreated.
     */
    Button skipButton;

    Button closeButton;

    /**
     * The last long-pressed image, used by onMainEvent as the popup anchor.
     */
    private ImageView imageView;
    private Bitmap bitmap;

    /**
     * The urls and the skip type go into the arguments bundle, but the listener is only kept in a
     * field.
     */
    public static GuideFragment newInstance(ArrayList<String> urls, String skipType, View.OnClickListener onClickListener) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("urls", urls);
        args.putString("skip_type", skipType);
        fragment.setArguments(args);
        // Set before the view exists, because onViewCreated attaches it to both buttons.
        fragment.clickListener = onClickListener;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.vp_guide);
        skipButton = (Button) view.findViewById(R.id.btn_guide_skip);
        closeButton = (Button) view.findViewById(R.id.btn_guide_close);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.pagerIndicator);
        skipButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        Bundle bundle = getArguments();
        final ArrayList<String> stringArrayList = bundle.getStringArrayList("urls");
        // Only the exact string "1" enables skipping; null or any other value hides the button.
        final boolean skipEnabled = "1".equals(getArguments().getString("skip_type"));

        // 跳过按钮
        skipButton.setVisibility(skipEnabled ? View.VISIBLE : View.INVISIBLE);

        // 设置 adapter
        viewPager.setAdapter(new GuidePagerAdapter(stringArrayList));
        pageIndicator.setViewPager(viewPager);

        // 如果只有一张图片时
        if (stringArrayList != null && stringArrayList.size() == 1) {
            // A single page is already the last page, and the initial page does not trigger
            // onPageSelected, so the close button is set up here.
            skipButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            // A null or empty login id gets the login label; otherwise the close button invites
            // the user to start.
            if (AppState.loginId == null || "".equals(AppState.loginId)){
                closeButton.setText("立即登录");
            }else {
                closeButton.setText("立即体验");
            }
        }

        // 页面滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // With three urls, position 2 shows close and hides skip, and positions 0 and 1
            // restore skip as skip_type allows.
            @Override
            public void onPageSelected(int position) {
                // 最后一页显示关闭按钮
                if (position == stringArrayList.size() - 1) {
                    skipButton.setVisibility(View.INVISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    if (AppState.loginId == null || "".equals(AppState.loginId)){
                        closeButton.setText("立即登录");
                    }else {
                        closeButton.setText("立即体验");
                    }
                } else {
                    closeButton.setVisibility(View.INVISIBLE);
                    skipButton.setVisibility(skipEnabled ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        // Fades the whole view in from transparent over one second.
        ObjectAnimator.ofFloat(view, "alpha", new float[]{0.f, 1.f}).setDuration(1000L).start();
    }

    private final class GuidePagerAdapter extends PagerAdapter {

        private ArrayList<String> urls;

        public GuidePagerAdapter(ArrayList<String> urls) {
            this.urls = urls;
        }

        /**
         * POSITION_NONE makes the pager rebuild every page when the adapter reports a change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final Context context = container.getContext();
            final View itemView = LayoutInflater.from(context).inflate(R.layout.item_guide, container, false);
            final ImageView guideImage = (ImageView) itemView.findViewById(R.id.img_guide);

            // Each entry is a path appended to a base read from a system property, with a fixed
            // fallback base.
            String url = System.getProperty("vpplus.static.url", "http://static-host.example/") + urls.get(position);
            Glide.with(GuideFragment.this).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(guideImage);

            // The pager tracks pages by this holder rather than the view itself; isViewFromObject
            // and destroyItem unwrap it.
            PageItem pageItem = new PageItem(position, itemView);

            guideImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // Stored before recognition so that a later MessageEvent can anchor its popup
                    // on this image.
                    imageView = guideImage;
                    activity.showLoading();
                    bitmap = AppUtils.getBitmapFromView(v);
                    // The capture is copied into a mutable RGB_565 bitmap, and that copy is passed
                    // to QR recognition.
                    bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                    AppUtils.recognizeQrCode(activity, bitmap);
                    return true;
                }
            });
            container.addView(itemView);
            return pageItem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page and clears its Glide request so that the image load is released
            // along with the view.
            PageItem pageItem = (PageItem) object;
            container.removeView(pageItem.view);
            Glide.clear((ImageView) pageItem.view.findViewById(R.id.img_guide));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((PageItem) object).view;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        private final class PageItem {
            public final int position;
            public final View view;

            public PageItem(int position, View view) {
                this.position = position;
                this.view = view;
            }
        }
    }

    /**
     * Delivered on the main thread because it shows a popup window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MessageEvent event) {
        final SharePopupWindow shareDialog = new SharePopupWindow(activity, event.content);
        View anchor = imageView;
        // Offsets centre the popup on the anchor: a 1080-pixel-wide image and a 600-pixel popup
        // give (1080 − 600) / 2 = 240. Math.abs keeps the offset positive when the popup is larger
        // than the image.
        shareDialog.showAsDropDown(anchor, Math.abs((anchor.getWidth() - shareDialog.getWidth()) / 2), Math.abs((anchor.getHeight() - shareDialog.getHeight()) / 2));
    }

}
