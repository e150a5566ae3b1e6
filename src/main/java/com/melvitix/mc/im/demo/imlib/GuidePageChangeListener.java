/*
 * Draws the row of page-indicator dots for a ViewPager guide screen and highlights the dot of the
 * selected page. setGuidePage must be called first: it creates one ImageView per page, adds them
 * to the given group and shows the first dot as selected. onPageSelected then redraws all dots
 * when the pager changes page.
 */
package com.melvitix.mc.im.demo.imlib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvitix.mc.imdemo_v2.R;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    /** 总的页数. */
    private int pages;
    /**
     * Filled by setGuidePage; its entries are null until then, and onPageSelected relies on them.
     */
    private ImageView[] imageViews;
    private Context context;

    /**
     * 引导页滑动监听器.
     *
     * @param context
     * @param pages   总的页数
     */
    public GuidePageChangeListener(Context context, int pages) {
        this.pages = pages;
        this.context = context;
        imageViews = new ImageView[pages];
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected dot is set to ee_1 on every pass; only the other indexes get ee_2, so
        // exactly one dot stays highlighted.
        for (int i = 0; i < pages; i++) {
            // 设置对应的引导图背景
            imageViews[position].setBackgroundResource(R.drawable.ee_1);
            if (position != i) {
                imageViews[i].setBackgroundResource(R.drawable.ee_2);
            }
        }
    }

    /**
     * 设置引导页.
     *
     * @param group ViewGroup
     * @return ViewGroup
     */
    public ViewGroup setGuidePage(ViewGroup group) {
        for (int i = 0; i < pages; i++) {
            ImageView imageView = new ImageView(context);
            // Fixed 20 by 20 pixel size with horizontal padding that spaces the dots apart.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(20, 0, 20, 0);
            imageViews[i] = imageView;
            if (i == 0) {// 初始状态
                imageViews[i].setBackgroundResource(R.drawable.ee_1);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.ee_2);
            }
            group.addView(imageViews[i]);
        }
        return group;
    }
}
