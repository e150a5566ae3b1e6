/*
 * Joins the chat room named by the ROOM_ID extra as soon as the screen is created. On success it
 * stores the room info in NimCache, turns on RTC (and video for a video room), and adds the room
 * creator as the first interactive window; any failure finishes the screen. The back key and
 * BackBtn both go through leaveRoom, which exits the room, turns RTC off, clears NimCache and
 * finishes. A CloseWindowEvent makes the holder at that position close itself, and
 * doCloseInteractive detaches a closed member's remote renderer.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.chatroom.NimCache;
import com.melvitix.vpplus.chatroom.R;
import com.melvitix.vpplus.chatroom.base.event.CloseWindowEvent;
import com.melvitix.vpplus.chatroom.entertainment.constant.LiveType;
import com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember;
import com.melvitix.vpplus.chatroom.entertainment.ui.InteractiveGroupLayout;
import com.melvitix.vpplus.chatroom.entertainment.ui.InteractiveLayout;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.util.ToastUtils2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 观众端：进入聊天室，观看主播和互动成员的画面
 */
public class AudienceActivity extends BaseActivity implements InteractiveLayout.InteractiveCallback {
    private static final String EXTRA_ROOM_ID = "ROOM_ID";

    String roomId;
    InteractiveGroupLayout interactionGroupView;

    public static void start(Context context, String roomId) {
        Intent intent = new Intent(context, AudienceActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience);
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        ((TextView) findViewById(R.id.room_id_text)).setText(getString(R.string.room_id_format, roomId));
        interactionGroupView = (InteractiveGroupLayout) findViewById(R.id.interaction_group_view);
        interactionGroupView.setCallback(this);
        findViewById(R.id.BackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveRoom();
            }
        });
        enterRoom();
    }

    private void enterRoom() {
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(roomId)).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData data) {
                ChatRoomInfo info = data.getRoomInfo();
                NimCache.setChatRoomInfo(info);
                // isVideo comes from the shared create-room config, which defaults to true. The
                // creator's window is therefore video unless that config was changed.
                boolean video = NimCache.getChatRoomConfig().isVideo();
                AVChatManager.getInstance().enableRtc();
                if (video) {
                    AVChatManager.getInstance().enableVideo();
                }
                // 主播的画面
                interactionGroupView.addMember(new InteractionMember(info.getCreator(), info.getCreator(),
                        video ? LiveType.VIDEO_TYPE : LiveType.AUDIO_TYPE));
            }

            @Override
            public void onFailed(int code) {
                ToastUtils2.showToast(AudienceActivity.this, "进入房间失败: " + code);
                finish();
            }

            // An exception only finishes the screen, without the toast that onFailed shows.
            @Override
            public void onException(Throwable exception) {
                finish();
            }
        });
    }

    /**
     * NimCache is cleared last, after exiting the room and disabling RTC. Afterwards
     * getChatRoomInfo returns null and the configs are back at their defaults.
     */
    void leaveRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        AVChatManager.getInstance().disableRtc();
        NimCache.clear();
        finish();
    }

    /**
     * super.onBackPressed is not called because leaveRoom finishes the screen itself. This way a
     * back press always exits the room.
     */
    @Override
    public void onBackPressed() {
        leaveRoom();
    }

    @Override
    public void doCloseInteractive(InteractionMember member) {
        // A null renderer detaches that account's remote video from its window.
        AVChatManager.getInstance().setupRemoteVideoRender(member.getAccount(), null, false, 0);
    }

    /**
     * 放大画面中关闭了某个互动窗口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWindowEvent(CloseWindowEvent event) {
        // findViewHolderForAdapterPosition can return null for the position. In that case nothing
        // is closed.
        InteractiveGroupLayout.MemberLayoutHolder holder = (InteractiveGroupLayout.MemberLayoutHolder) interactionGroupView.findViewHolderForAdapterPosition(event.position);
        if (holder != null) {
            holder.autoCloseClick();
        }
    }
}
