/*
 * Drives a TwinklingRefreshLayout, found by id refreshlayout in the given view or activity, and
 * styles its header and footer. It turns pull gestures into page requests through
 * RefreshDataCallBack.getData. Pulling down resets pageNo to 0 and enters refresh mode. Pulling up
 * increments pageNo and requests it only while it is below PageCount; otherwise the loader closes
 * after 500 ms with a toast. After each fetch the caller must call finishGetData with the page
 * count, which stops the matching animation, updates PageCount and rolls pageNo back when a load
 * fails.
 */
package com.melvitix.mc.in.manager;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.callback.RefreshDataCallBack;
import com.melvitix.mc.in.util.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class RefreshManager {
    private Activity activity;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private int refreshFlag = 0;//0：刷新；1：加载
    /**
     * Zero-based page index, sent as-is to getData; a refresh always asks for page 0.
     */
    private int pageNo = 0;
    /**
     * Starts at 0, so a load-more before any positive finishGetData always takes the no-more
     * branch: pageNo becomes 1, and 1 < 0 is false.
     */
    private int PageCount = 0;

    public RefreshManager(Activity activity, View view, RefreshDataCallBack mRefreshDataCallBack) {
        this.activity = activity;
        mTwinklingRefreshLayout = view.findViewById(R.id.refreshlayout);
        setOnRefreshListener(mRefreshDataCallBack);
    }

    public RefreshManager(Activity activity, RefreshDataCallBack mRefreshDataCallBack) {
        this.activity = activity;
        mTwinklingRefreshLayout = activity.findViewById(R.id.refreshlayout);
        setOnRefreshListener(mRefreshDataCallBack);
    }

    /**
     * 设置刷新和加载数据
     */
    private void setOnRefreshListener(final RefreshDataCallBack mRefreshDataCallBack) {
        //上拉加载-自定义底部view
        BallPulseView bottomView = new BallPulseView(activity);
        bottomView.setAnimatingColor(ContextCompat.getColor(activity, R.color.Orange));
        bottomView.setNormalColor(ContextCompat.getColor(activity, R.color.Yellow));
        mTwinklingRefreshLayout.setBottomView(bottomView);

        //下拉刷新-自定义head
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeResources(R.color.mc_circle_blue);
        mTwinklingRefreshLayout.setHeaderView(headerView);

        //隐藏底部越界回弹时显示的view
        mTwinklingRefreshLayout.setOverScrollBottomShow(false);

        //设置上拉、下拉监听函数
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                refreshFlag = 1;
                // Incremented before the check, so with PageCount 3 and pageNo 2 the next pull
                // makes it 3, fails 3 < 3 and shows the toast. pageNo stays advanced until
                // onRefresh or resetData sets it back to 0.
                pageNo++;
                if (pageNo < PageCount) {
                    mRefreshDataCallBack.getData(pageNo);
                } else {
                    //没有更多数据，延迟结束加载并提示
                    mTwinklingRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTwinklingRefreshLayout.finishLoadmore();
                            ToastUtils.Toast(activity, R.string.mc_circle_no_data_error);
                        }
                    }, 500);
                }
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshFlag = 0;
                pageNo = 0;
                mRefreshDataCallBack.getData(pageNo);
            }
        });
    }

    /**
     * 获取数据结束
     */
    public void finishGetData(int pageCount) {
        // Ends whichever animation matches the last gesture, as recorded in refreshFlag.
        if (refreshFlag == 0) {
            mTwinklingRefreshLayout.finishRefreshing();
        } else {
            mTwinklingRefreshLayout.finishLoadmore();
            // A failed page is asked for again by the next load-more.
            if (pageCount < 0) {
                // For example, if loading page 2 reports -1, pageNo returns to 1, and the next
                // pull increments it to 2 again.
                pageNo--;
            }
        }
        // Only positive counts replace PageCount. After finishGetData(5) then finishGetData(0) or
        // (-1), PageCount stays 5.
        if (pageCount > 0) {
            PageCount = pageCount;
        }
    }

    /**
     * 判断是否刷新数据还是加载数据
     *
     * @return true：刷新；false：加载
     */
    public boolean isRefreshData() {
        return refreshFlag == 0;
    }

    /**
     * 重置刷新加载标记
     */
    public void resetData() {
        // Leaves PageCount untouched and stops no running animation; it only resets the mode and
        // page index.
        refreshFlag = 0;
        pageNo = 0;
    }

    /**
     * 开启自动刷新（有动画）
     */
    public void startRefresh(){
        mTwinklingRefreshLayout.startRefresh();
    }
}
