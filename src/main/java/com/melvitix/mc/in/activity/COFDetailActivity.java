/*
 * Detail screen for one post, shown with its comments and likes in a RecyclerView, plus a like
 * button and a comment box. onCreate builds the title bar and views, then creates a
 * COFDetailPresenter and hands it the intent extras. The presenter calls back through
 * ICOFDetailView to fill or refresh the adapter, set the like icon's state and clear the comment
 * box. Like and send clicks are forwarded to the presenter. A keyboard listener swaps the bottom
 * bar between the like/share area and the send button.
 */
package com.melvitix.mc.in.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.adapter.COFDetailRecyclerViewAdapter;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.datamodel.CofCommentInfo;
import com.melvitix.mc.in.datamodel.CofZanInfo;
import com.melvitix.mc.in.listener.KeyboardChangeListener;
import com.melvitix.mc.in.presenter.COFDetailPresenter;
import com.melvitix.mc.in.presenter.ICOFDetailPresenter;
import com.melvitix.mc.in.util.Util;
import com.melvitix.mc.in.view.ICOFDetailView;

import java.util.List;

public class COFDetailActivity extends BaseTitleActivity implements KeyboardChangeListener.KeyBoardListener, ICOFDetailView {
    private final String TAG = "COFDetailActivity";
    private ImageView iv_zan;
    private ImageView iv_share;
    private EditText edt_comment;
    private TextView tv_send;
    private TextView tv_delete;
    private COFDetailRecyclerViewAdapter adapter;
    private RecyclerView mRecyclerView;
    ICOFDetailPresenter mICOFDetailPresenter;
    /**
     * Trimmed text of the comment box, refreshed on every edit; this is the value send passes to
     * the presenter.
     */
    String comment;
    private LinearLayout ll_bottom_right;
    private KeyboardChangeListener mKeyboardChangeListener;


    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        edt_comment = (EditText) findViewById(R.id.edt_comment);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        ll_bottom_right = (LinearLayout) findViewById(R.id.ll_bottom_right);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mICOFDetailPresenter is assigned in setData, after initView, but clicks arrive
                // only once onCreate has returned, so it is set by then.
                mICOFDetailPresenter.sendZan();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        edt_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The stored value is trimmed, so "  hi " reaches the presenter as "hi". The send
                // button's enabled state follows Util.isStringNull on that trimmed text.
                comment = edt_comment.getText().toString().trim();
                if(Util.isStringNull(comment))
                    tv_send.setEnabled(false);
                else
                    tv_send.setEnabled(true);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mICOFDetailPresenter.sendCommont(comment);
            }
        });

        // Cleared before onStart runs, so BaseTitleActivity does not force the keyboard hidden and
        // it can open when the comment box gains focus.
        isHideSoft = false; //获取焦点时不隐藏软键盘
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_activity_cof_detail);
        initTitle(R.string.mc_circle_detail);
        initView();
        // Must follow initView, because the presenter may call onFefreshAdapter, which needs
        // mRecyclerView.
        setData();

    }

    private void setData() {
        mICOFDetailPresenter = new COFDetailPresenter(this, this);
        mICOFDetailPresenter.getData(getIntent().getExtras());
    }

    @Override
    public void onFefreshAdapter(List<CofCommentInfo> results, List<CofZanInfo> results1, CircleOfFriendInfo cofInfo) {
        // The first callback builds the adapter with the post info; later callbacks pass only the
        // two lists to refreshData, keeping the cofInfo from the first call.
        if (adapter == null) {
            adapter = new COFDetailRecyclerViewAdapter(this, results, results1, cofInfo);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.refreshData(results, results1);
        }
    }

    @Override
    public void notifyZanIv(String zanFlag) {
        // Only the exact string "1" marks the post as liked; null or any other value shows the
        // unselected icon, and calling equals on the literal avoids a null dereference.
        if ("1".equals(zanFlag)) {
            iv_zan.setSelected(true);
        } else {
            iv_zan.setSelected(false);
        }
    }

    @Override
    public void clearCommentEdt() {
        // Setting empty text fires afterTextChanged, which resets comment and disables send.
        edt_comment.setText("");
        edt_comment.clearFocus();
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // While the keyboard is up, send replaces the like/share area; when it closes, the area
        // returns and send is hidden.
        if (isShow) {
            ll_bottom_right.setVisibility(View.GONE);
            tv_send.setVisibility(View.VISIBLE);
        } else {
            ll_bottom_right.setVisibility(View.VISIBLE);
            tv_send.setVisibility(View.GONE);
        }

        LogUtils.i(TAG, "isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
    }

}
