/*
 * Shows the comments returned by queryReceivedComment in a scrolling list, and lets the user clear
 * that list. onCreate sets up the title and views. setData then wires the RecyclerView to msgList
 * and asks the IM circle manager for the comments once. On success the callback appends the
 * returned entries and refreshes the adapter; on failure the server message appears as a toast.
 * The title's right button empties msgList after the user confirms.
 */
package com.melvitix.mc.in.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.adapter.COFMsgRecyclerViewAdapter;
import com.melvitix.mc.in.callback.DataCallBack;
import com.melvitix.mc.in.callback.OnDialogCallBack;
import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.mc.in.util.Util;
import com.melvitix.mc.in.widget.decoration.DividerItemDecoration;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class COFMsgListActivity extends BaseTitleActivity {
    private final String TAG = "COFMsgListActivity";
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private RecyclerView mRecyclerView;
    private COFMsgRecyclerViewAdapter adapter;
    /**
     * Created in setData before the adapter and passed to it. Every change made to it here is
     * followed by notifyDataSetChanged so the list redraws.
     */
    private List<JSONObject> msgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_activity_cof_msg_list);
        initTitle(R.string.mc_circle_msg);
        initView();
        setData();
    }

    @Override
    protected void onHeadRightClick() {
        // With nothing loaded, the clear button does nothing and no confirmation dialog is shown.
        if (!Util.isListEmpty(msgList)) {
            DialogUtil.showTipDialog(this, R.string.mc_circle_clear_msg_list_tip, new OnDialogCallBack() {
                @Override
                public void onConfirm() {
                    // Only the local list is emptied; no server call is made here, and the next
                    // onCreate fetches the comments again.
                    msgList.clear();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancle() {

                }
            });
        }
    }

    private void initView() {
        tv_right.setText(R.string.mc_circle_clear);
        tv_right.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshlayout);
        // Pure scroll mode keeps only the overscroll bounce, so no pull-to-refresh or load-more is
        // triggered and the list is fetched only once.
        mTwinklingRefreshLayout.setPureScrollModeOn();
    }

    private void setData() {
        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置分隔线
        DividerItemDecoration divider = new DividerItemDecoration(this, R.drawable.in_shape_item_msg_rv_line, 1);
        mRecyclerView.addItemDecoration(divider);
        //设置增加或删除条目的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        msgList = new ArrayList<>();
        adapter = new COFMsgRecyclerViewAdapter(this, msgList);
        mRecyclerView.setAdapter(adapter);
        // The query runs only after both the list and the adapter exist, because its success
        // callback writes to both.
        getMsgList();
    }

    private void getMsgList() {
        MC_IM.getInstance().getCircleOfFriendManager().queryReceivedComment("1", new DataCallBack() {
            @Override
            public void onSuccess(Object response) {
                // Entries are appended, not replaced. The query runs once per onCreate, so the
                // list starts empty.
                msgList.addAll(((JSONObject) response).getJSONArray("MsgList").toJavaList(JSONObject.class));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(COFMsgListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
