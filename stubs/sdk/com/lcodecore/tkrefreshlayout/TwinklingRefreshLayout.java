// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served by Maven Central):
// a small working pull-to-refresh / load-more layout around its one content child. A drag down
// while the content is at its top, released past the threshold, shows the header and calls
// onRefresh; a drag up while the content is at its end calls onLoadMore with the footer shown.
// In pure-scroll mode drags only bounce. finishRefreshing / finishLoadmore hide header / footer.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private View mContent;
    private View mHeaderView;
    private View mBottomView;
    private RefreshListenerAdapter mListener;
    private boolean mOverScrollBottomShow = true;
    private boolean mPureScrollMode = false;
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;
    private float mDownY;
    private float mDragY;
    private final int mTouchSlop;
    private final int mThreshold;
    private final int mViewHeight;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mThreshold = (int) (60 * density);
        mViewHeight = (int) (50 * density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
    }

    public void setHeaderView(View headerView) {
        mHeaderView = replace(mHeaderView, headerView, Gravity.TOP);
    }

    public void setBottomView(View bottomView) {
        mBottomView = replace(mBottomView, bottomView, Gravity.BOTTOM);
    }

    private View replace(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        if (mContent == null) {
            mContent = getChildAt(0);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, mViewHeight, gravity));
        return view;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void setOverScrollBottomShow(boolean show) {
        mOverScrollBottomShow = show;
    }

    public void setPureScrollModeOn() {
        mPureScrollMode = true;
    }

    public void startRefresh() {
        start(true);
    }

    // refresh: header and onRefresh; else footer and onLoadMore
    private void start(final boolean refresh) {
        if (mRefreshing || mLoadingMore) {
            return;
        }
        mRefreshing = refresh;
        mLoadingMore = !refresh;
        // Here the header or footer only switches to visible, with no sliding animation as in the
        // library, and the listener runs later from the view's message queue.
        show(refresh ? mHeaderView : mBottomView, true);
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && refresh) {
                    mListener.onRefresh(TwinklingRefreshLayout.this);
                } else if (mListener != null) {
                    mListener.onLoadMore(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    public void finishRefreshing() {
        mRefreshing = false;
        show(mHeaderView, false);
    }

    public void finishLoadmore() {
        mLoadingMore = false;
        show(mBottomView, false);
    }

    private void show(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !mContent.canScrollVertically(-1)) {
                    return true;
                }
                if (dy < -mTouchSlop && !mContent.canScrollVertically(1)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragY = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragY = ev.getY() - mDownY;
                // 阻尼：内容只跟随一半的拖动距离
                mContent.setTranslationY(mDragY / 2);
                if (mDragY < 0 && mOverScrollBottomShow && mPureScrollMode) {
                    show(mBottomView, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the content jumps straight back to its place, instead of animating
                // back as the library does.
                mContent.setTranslationY(0);
                if (mPureScrollMode) {
                    show(mBottomView, false);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mDragY / 2 >= mThreshold) {
                        startRefresh();
                    } else if (-mDragY / 2 >= mThreshold) {
                        start(false);
                    }
                }
                mDragY = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
