/*
 * Shows the user's own circle posts in a vertical list with dividers. initView sets up the
 * RecyclerView. setData then creates MyCircleOfFriendsPresenter with this activity as its view and
 * requests the list with argument 0. The presenter reports back through onFefreshList, which
 * creates the adapter on the first non-empty result and reuses it afterwards. Tapping the title
 * bar scrolls back to the top.
 */
package com.melvitix.mc.in.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.adapter.COFRecyclerViewAdapter;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.presenter.ICircleOfFriendsPresenter;
import com.melvitix.mc.in.presenter.MyCircleOfFriendsPresenter;
import com.melvitix.mc.in.util.Util;
import com.melvitix.mc.in.view.IMyCircleOfFriendsView;
import com.melvitix.mc.in.widget.decoration.DividerItemDecoration;

import java.util.List;

/**
 * 我的
 */
public class COFMyListActivity extends BaseTitleActivity implements IMyCircleOfFriendsView {
    private final String TAG = "COFMyListActivity";
    private ICircleOfFriendsPresenter mICircleOfFriendsPresenter;
    private RecyclerView mRecyclerView;
    private COFRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_activity_cof_my_list);
        initTitle(R.string.mc_circle_my_list);
        initView();
        setData();
    }

    @Override
    protected void onHeadWholeClick() {
        // Jumps to the first post without animation.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置分隔线
        DividerItemDecoration divider = new DividerItemDecoration(this, R.drawable.in_shape_item_cof_rv_line, 1);
        mRecyclerView.addItemDecoration(divider);
        //设置增加或删除条目的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setData() {
        mICircleOfFriendsPresenter = new MyCircleOfFriendsPresenter(this, this);
        mICircleOfFriendsPresenter.getCircleOfFriendInfoList(0);
    }

    @Override
    public void onFefreshList(List<CircleOfFriendInfo> infoList) {
        // When Util.isListEmpty reports the result empty, nothing changes and the list keeps its
        // current content.
        if (!Util.isListEmpty(infoList)) {
            // The adapter is built lazily, so the RecyclerView has none until data arrives. Later
            // results go through refreshData on the same adapter.
            if (adapter == null) {
                adapter = new COFRecyclerViewAdapter(this, infoList);
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.refreshData(infoList);
            }
        }
    }
}
