/*
 * Shows the video-conference menu, whose buttons appear only after the account request returns.
 * onStartLoad sends the user request through requestData. Its handler always reveals the search
 * button and reveals the create button only when hasCreate is Y. Both buttons share clickListener,
 * a MenuClickListener that opens the room screens.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

/**
 * 视频会议菜单
 */
public final class ChatRoomMenuFragment extends BaseFragment {
    /**
     * 创建实例
     */
    public static ChatRoomMenuFragment newInstance() {
        Bundle args = new Bundle();
        ChatRoomMenuFragment fragment = new ChatRoomMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onStartLoad(Bundle arguments) {
        requestData("appNeteaseUser.json", null, new ResponseHandler() {
            @Override
            public void handleResponse(String json) {
                JSONObject data = JSON.parseObject(json);
                // Any other value, or a missing field, leaves the create button hidden and without
                // a listener.
                boolean hasCreate = "Y".equals(data.getString("hasCreate"));
                if (hasCreate) {
                    findView(R.id.chatroom_create_btn).setVisibility(View.VISIBLE);
                    findView(R.id.chatroom_create_btn).setOnClickListener(clickListener);
                }

                findView(R.id.chatroom_search_btn).setVisibility(View.VISIBLE);
                findView(R.id.chatroom_search_btn).setOnClickListener(clickListener);
            }
        });
    }

    /**
     * Built with this fragment, so that handleClick can start activities from fragment.activity.
     */
    View.OnClickListener clickListener = new MenuClickListener(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceStatus) {
        super.onViewCreated(view, savedInstanceStatus);
        setTitle("视频会议");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chatroom_menu;
    }
}
