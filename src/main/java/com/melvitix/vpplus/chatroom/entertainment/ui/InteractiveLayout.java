/*
 * Shows one interacting member's video in a small window with a name, a loading hint and a close
 * button. interaction() binds a member: it sets the name and shows the hint. It then attaches the
 * renderer to the local camera when the member's account equals the logged-in account from
 * NimCache, or else to that account's remote stream. The hint stays up until the owner calls
 * onFirstVideoFrameRendered. The close button reports the bound member through
 * InteractiveCallback.
 */
package com.melvitix.vpplus.chatroom.entertainment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.vpplus.chatroom.NimCache;
import com.melvitix.vpplus.chatroom.R;
import com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember;
import com.melvitix.vpplus.chatroom.video.constant.VideoConstant;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

/**
 * 一个互动成员的小窗口：视频画面、名字、放大和关闭按钮
 */
public class InteractiveLayout extends RelativeLayout {

    public interface InteractiveCallback {
        void doCloseInteractive(InteractionMember member);
    }

    private InteractiveCallback callback;
    private InteractionMember member;
    private final AVChatSurfaceViewRenderer renderer;
    private final TextView nameText;
    private final View loadingText;

    public InteractiveLayout(Context context) {
        super(context);
        // Inflated with attachToRoot true, so the item's views become children of this layout and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.interaction_group_item, this, true);
        renderer = (AVChatSurfaceViewRenderer) findViewById(R.id.interaction_render);
        nameText = (TextView) findViewById(R.id.interaction_name);
        loadingText = findViewById(R.id.interaction_loading);
        findViewById(R.id.interaction_close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before both interaction() and setInteractiveCallback have been called is
                // dropped.
                if (callback != null && member != null) {
                    callback.doCloseInteractive(member);
                }
            }
        });
    }

    public void setInteractiveCallback(InteractiveCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示成员的画面：自己显示本地画面，其他人显示远端画面
     */
    public void interaction(InteractionMember member) {
        this.member = member;
        nameText.setText(member.getName());
        // Shown again on each rebind, because the newly attached stream has no rendered frame yet.
        loadingText.setVisibility(VISIBLE);
        if (member.getAccount().equals(NimCache.getAccount())) {
            AVChatManager.getInstance().setupLocalVideoRender(renderer, false, VideoConstant.VIDEO_SCALING_MODE_FILL_BLACK);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(member.getAccount(), renderer, false, VideoConstant.VIDEO_SCALING_MODE_FILL_BLACK);
        }
    }

    public void onFirstVideoFrameRendered() {
        loadingText.setVisibility(GONE);
    }
}
