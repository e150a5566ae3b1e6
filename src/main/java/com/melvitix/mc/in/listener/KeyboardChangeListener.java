/*
 * Detects the soft keyboard being shown or hidden by comparing the window's visible frame with the
 * root view height on every global layout pass, and reports only changes to the registered
 * listener. The constructor registers on the content view's tree observer, so creating an instance
 * starts listening at once. setKeyBoardListener can be called later; changes that happen before
 * then only update the stored state.
 */
package com.melvitix.mc.in.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：比较窗口可见区域与根布局的高度差
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View mContentView;
    private KeyBoardListener mKeyBoardListener;
    /**
     * Last state reported; it starts hidden, so a first layout with the keyboard closed reports
     * nothing.
     */
    private boolean mShowFlag = false;

    public interface KeyBoardListener {
        /**
         * @param isShow         软键盘是否显示
         * @param keyboardHeight 软键盘高度
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        mContentView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = mContentView.getRootView().getHeight();
        // This is the height of the screen below the visible frame. With a root of 1920 and a
        // frame bottom of 1100 it is 820, which is above 1920 / 4 = 480, so the keyboard counts as
        // shown.
        int keyboardHeight = rootHeight - rect.bottom;
        // 高度差超过根布局的1/4视为软键盘弹出
        boolean isShow = keyboardHeight > rootHeight / 4;
        if (isShow != mShowFlag) {
            mShowFlag = isShow;
            if (mKeyBoardListener != null) {
                // Hiding reports height 0 rather than the small remaining gap below the frame.
                mKeyBoardListener.onKeyboardChange(isShow, isShow ? keyboardHeight : 0);
            }
        }
    }
}
