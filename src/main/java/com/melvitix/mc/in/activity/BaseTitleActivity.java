/*
 * Base activity for screens with a shared title bar. Subclasses call initTitle after
 * setContentView. initTitle caches the bar's views and routes clicks on the left, center and right
 * areas, and on the whole bar, to hooks that subclasses can override. By default the left hook
 * finishes the activity and the other three do nothing. isHideSoft is read in onStart, so a
 * subclass must set it before then to choose whether the soft keyboard is forced hidden.
 */
package com.melvitix.mc.in.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.imdemo_v2.R;

public class BaseTitleActivity extends BaseActivity {

    /**
     * Title bar views, all null until initTitle looks them up in the current content view.
     */
    protected RelativeLayout rl_head;
    protected LinearLayout ll_left;
    protected LinearLayout ll_title;
    protected LinearLayout ll_right;
    protected TextView tv_left;
    protected TextView tv_title;
    protected TextView tv_right;
    protected ImageView iv_left;
    protected ImageView iv_center;
    protected ImageView iv_right;

    protected boolean isHideSoft = true;//获取焦点时是否隐藏软键盘

    protected void initTitle(int resId) {
        initTitle(getString(resId));
    }

    /**
     * Requires a content view holding all ten ids; if tv_title or any of the four click targets is
     * missing, findViewById returns null and the calls below throw.
     */
    protected void initTitle(String title) {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_center = (ImageView) findViewById(R.id.iv_center);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        tv_title.setText(title);

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeadLeftClick();
            }
        });
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeadCenterClick();
            }
        });
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeadRightClick();
            }
        });
        // This listener sits on the parent layout, so a tap on a child area with its own listener
        // reaches that child's hook, not onHeadWholeClick.
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeadWholeClick();
            }
        });
    }

    /**
     * Writes into the custom bar rather than the window title; tv_title is assigned only in
     * initTitle, so calling this first throws.
     */
    @Override
    public void setTitle(int textId) {
        tv_title.setText(textId);
    }

    public void setTitle(String text) {
        tv_title.setText(text);
    }

    /**
     * 标题栏左边 点击
     */
    protected void onHeadLeftClick() {
        // Default back behaviour is to close the screen; subclasses override this to intercept it.
        finish();
    }

    /**
     * 标题栏 中间点击
     */
    protected void onHeadCenterClick() {
    }


    /**
     * 标题栏右边 点击
     */
    protected void onHeadRightClick() {
    }


    /**
     * 标题栏 整体 点击
     */
    protected void onHeadWholeClick() {
    }

    /**
     * 获取焦点时，隐藏软键盘
     */
    @Override
    protected void onStart() {
        // Checked on every start, so a subclass that clears isHideSoft in onCreate leaves the
        // window's soft-input state untouched.
        super.onStart();
        if (isHideSoft)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
