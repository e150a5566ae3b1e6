/*
 * Host side of a live room. onCreate binds the views and sets one shared LiveActivity$24 listener
 * on most buttons. It opens the local camera preview once NIM's audio and video permissions are
 * granted. Going live runs createNeteaseRoom, a server request, NIM login, then enterRoom; the
 * failure branches of the response handler, the login and enterRoom each call resetStartButton.
 * While live, applicants picked in InteractiveApplicantDialog are connected through onClick, which
 * is wrapped for ClickCounter. onDestroy exits the room only if it was entered and releases RTC
 * only if preview was started.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.chatroom.NimCache;
import com.melvitix.vpplus.chatroom.NimClientHelper;
import com.melvitix.vpplus.chatroom.R;
import com.melvitix.vpplus.chatroom.base.event.CloseWindowEvent;
import com.melvitix.vpplus.chatroom.base.util.NetworkUtil;
import com.melvitix.vpplus.chatroom.entertainment.adapter.InteractionAdapter;
import com.melvitix.vpplus.chatroom.entertainment.constant.LiveType;
import com.melvitix.vpplus.chatroom.entertainment.constant.MicStateEnum;
import com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember;
import com.melvitix.vpplus.chatroom.entertainment.ui.InteractiveApplicantDialog;
import com.melvitix.vpplus.chatroom.entertainment.ui.InteractiveGroupLayout;
import com.melvitix.vpplus.chatroom.entertainment.ui.InteractiveLayout;
import com.melvitix.vpplus.chatroom.video.constant.VideoConstant;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.util.ToastUtils2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播端：预览、创建房间开始直播、与申请的成员互动
 */
public class LiveActivity extends BaseActivity implements InteractionAdapter.MemberLinkListener, InteractiveLayout.InteractiveCallback {
    private static final String EXTRA_CREATOR = "EXTRA_CREATOR";
    /**
     * Static join point for onClick(InteractionMember), built once in the static block and reused
     * for every connect click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        Factory factory = new Factory("LiveActivity.java", LiveActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.chatroom.entertainment.activity.LiveActivity", "com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember", "member", "", "void"), 1);
    }

    /**
     * Posts to the main thread and is exposed through getHandler. onDestroy first removes all its
     * callbacks and messages, so nothing queued runs during teardown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    boolean isCreator;
    /**
     * Chosen once in onCreate from NimCache's video flag. It decides whether startPreview enables
     * video and which avType the create-room request sends.
     */
    LiveType liveType;
    /**
     * Null until the create-room response is parsed. enterRoom, logoutChatRoom and onDestroy pass
     * it to the chat room service.
     */
    String roomId;
    /**
     * Recomputed from NetworkUtil each time the screen resumes.
     */
    boolean disconnected;
    /**
     * True once startPreview has run, whether it was called from onCreate or from the permission
     * callback. onDestroy releases RTC only when this is set.
     */
    boolean isPermissionGrant;
    /**
     * Set only when enterChatRoom succeeds. onDestroy calls exitChatRoom only in that case.
     */
    boolean isStartLive;
    boolean isStartLiving;
    boolean isVideoFlashOpen;
    /**
     * Passed to setupLocalVideoRender by startPreview, and by openCloseMirror, which flips it and
     * registers the renderer again.
     */
    boolean isMirror;
    boolean isMarkOpen;
    /**
     * Created before the views are bound, so the zoom seek bar can take its range from getMaxZoom.
     */
    AVChatCameraCapturer mVideoCapturer;

    AVChatSurfaceViewRenderer videoRender;
    TextView startBtn;
    TextView roomIdText;
    View startLayout;
    View startLiveSwitchLayout;
    View control_layout;
    View controlExtendLayout;
    View ll_title_show_hide;
    View interactionLayout;
    View giftLayout;
    View backgroundMusicLayout;
    View beautyLayout;
    View clarityLayout;
    View markView;
    SeekBar videoFocalLengthSb;
    InteractiveGroupLayout interactionGroupView;
    /**
     * 申请互动的成员
     */
    final List<InteractionMember> applicants = new ArrayList<>();

    public static void start(Context context, boolean isCreator) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(EXTRA_CREATOR, isCreator);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        // False when the intent carries no EXTRA_CREATOR.
        isCreator = getIntent().getBooleanExtra(EXTRA_CREATOR, false);
        liveType = NimCache.getChatRoomConfig().isVideo() ? LiveType.VIDEO_TYPE : LiveType.AUDIO_TYPE;
        mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();

        videoRender = (AVChatSurfaceViewRenderer) findViewById(R.id.video_render);
        startBtn = (TextView) findViewById(R.id.start_live_btn);
        roomIdText = (TextView) findViewById(R.id.room_id_text);
        ((TextView) findViewById(R.id.room_name_text)).setText(NimCache.getChatRoomConfig().getName());
        startLayout = findViewById(R.id.start_layout);
        startLiveSwitchLayout = findViewById(R.id.live_screen_switch_layout);
        control_layout = findViewById(R.id.control_layout);
        controlExtendLayout = findViewById(R.id.control_extend_layout);
        ll_title_show_hide = findViewById(R.id.ll_title_show_hide);
        interactionLayout = findViewById(R.id.live_interaction_layout);
        giftLayout = findViewById(R.id.gift_layout);
        backgroundMusicLayout = findViewById(R.id.background_music_layout);
        beautyLayout = findViewById(R.id.beauty_layout);
        clarityLayout = findViewById(R.id.clarity_layout);
        markView = findViewById(R.id.mark_view);
        videoFocalLengthSb = (SeekBar) findViewById(R.id.video_focal_length_sb);
        // The bar runs from 0 to the capturer's maximum zoom, so its progress is used directly as
        // the zoom level.
        videoFocalLengthSb.setMax(mVideoCapturer.getMaxZoom());
        videoFocalLengthSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the zoom. Progress changes made in code are
                // ignored.
                if (fromUser) {
                    mVideoCapturer.setZoom(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        interactionGroupView = (InteractiveGroupLayout) findViewById(R.id.interaction_group_view);
        interactionGroupView.setCallback(this);

        // The same LiveActivity$24 instance is set on every id in the array below. live_close_btn
        // and video_layout get their own listeners.
        View.OnClickListener buttonListener = new LiveActivity$24(this);
        int[] buttons = {R.id.start_live_btn, R.id.start_screen_btn, R.id.start_switch_btn, R.id.start_beauty_btn,
                R.id.beauty_btn, R.id.screen_switch_horizontal, R.id.screen_switch_vertical, R.id.live_screen_switch_cover,
                R.id.BackBtn, R.id.control_extend_btn, R.id.switch_btn, R.id.interaction_btn, R.id.live_interaction_layout,
                R.id.gift_btn, R.id.gift_layout, R.id.music_btn, R.id.background_music_blank_view, R.id.shot_btn,
                R.id.hd_btn, R.id.flash_btn, R.id.mark_btn, R.id.mirror_btn, R.id.enlarge_btn};
        // Every id must exist in activity_live. findViewById returns null for a missing view, and
        // setOnClickListener would then throw.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(buttonListener);
        }
        findViewById(R.id.live_close_btn).setOnClickListener(new LiveActivity$5(this));
        findViewById(R.id.video_layout).setOnClickListener(new LiveActivity$6(this));

        // Selects the vertical or horizontal switch icon to match the orientation the screen
        // starts in.
        updateLiveSwitchLayout(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        // checkPermission returns the permissions still missing, so an empty list means every
        // permission it checks is granted.
        isPermissionGrant = AVChatManager.checkPermission(this).isEmpty();
        if (isPermissionGrant) {
            startPreview();
        } else {
            List<String> missing = AVChatManager.checkPermission(this);
            // Request code 0 is not checked in onRequestPermissionsResult, which re-checks the
            // whole list instead. Preview starts only if nothing is still missing. A partial
            // denial therefore leaves no preview and isPermissionGrant false.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AVChatManager.checkPermission(this).isEmpty()) {
            startPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        disconnected = !NetworkUtil.isNetAvailable(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (isStartLive) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }
        if (isPermissionGrant) {
            // Disables RTC without removing the interaction windows, because isLeaveRoom is false.
            releaseRtc(true, false);
        }
        super.onDestroy();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Beauty is allowed on API level 19 (KitKat) and above.
     */
    boolean canBeautify() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 打开摄像头预览
     */
    void startPreview() {
        AVChatManager manager = AVChatManager.getInstance();
        // The steps run in this order: enable RTC, enable video only for a video room, attach the
        // camera capturer, attach the local renderer with the current mirror flag, then start the
        // preview.
        manager.enableRtc();
        if (liveType == LiveType.VIDEO_TYPE) {
            manager.enableVideo();
        }
        manager.setupVideoCapturer(mVideoCapturer);
        manager.setupLocalVideoRender(videoRender, isMirror, VideoConstant.VIDEO_SCALING_MODE_FILL_BLACK);
        manager.startVideoPreview();
        // Set here too because a preview started from onRequestPermissionsResult follows an
        // onCreate that stored false. onDestroy relies on this flag to release RTC.
        isPermissionGrant = true;
    }

    /**
     * 在服务器上创建房间，登录云信后进入聊天室开始直播
     */
    void createNeteaseRoom() {
        JSONObject params = new JSONObject();
        try {
            // screenNum and orientation are sent as strings. orientation is the Configuration
            // value at request time, for example 1 in portrait and 2 in landscape.
            params.put("name", NimCache.getChatRoomConfig().getName());
            params.put("password", NimCache.getChatRoomConfig().getPassword());
            params.put("screenNum", String.valueOf(NimCache.getChatRoomConfig().getScreenNum()));
            params.put("avType", liveType == LiveType.VIDEO_TYPE ? "VIDEO" : "AUDIO");
            params.put("orientation", String.valueOf(getResources().getConfiguration().orientation));
        } catch (JSONException e) {
            // A failed put only prints the trace. The request is still sent with the fields added
            // so far.
            e.printStackTrace();
        }
        request("createNeteaseRoom.json", params, new ResponseHandler() {
            @Override
            public void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when roomId, accid or token is missing; the
                    // catch below then resets the start button. roomId is stored before login so
                    // that enterRoom can use it.
                    roomId = jsonObject.getString("roomId");
                    NimClientHelper.login(jsonObject.getString("accid"), jsonObject.getString("token"), new NimClientHelper.NimCallback() {
                        @Override
                        public void onSuccess() {
                            enterRoom();
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            ToastUtils2.showToast(LiveActivity.this, errorMsg);
                            resetStartButton();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    resetStartButton();
                }
            }

            @Override
            public boolean shouldHandle(String result) {
                // Resets the start button and returns false on every call.
                resetStartButton();
                return false;
            }
        });
    }

    private void enterRoom() {
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(roomId)).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData data) {
                NimCache.setChatRoomInfo(data.getRoomInfo());
                // From here on, onDestroy exits the chat room. isStartLiving is cleared, and the
                // start layout is swapped for the live controls and title bar.
                isStartLive = true;
                isStartLiving = false;
                roomIdText.setText(getString(R.string.room_id_format, roomId));
                startLayout.setVisibility(View.GONE);
                control_layout.setVisibility(View.VISIBLE);
                ll_title_show_hide.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(int code) {
                ToastUtils2.showToast(LiveActivity.this, "进入房间失败: " + code);
                resetStartButton();
            }

            @Override
            public void onException(Throwable exception) {
                resetStartButton();
            }
        });
    }

    private void resetStartButton() {
        // Clears isStartLiving and restores the start label.
        isStartLiving = false;
        startBtn.setText(R.string.live_start);
    }

    /**
     * 结束直播：退出聊天室并释放音视频
     */
    void logoutChatRoom() {
        // Exits the room first, then removes every interaction window and disables RTC, and
        // finally resets NimCache and finishes.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        releaseRtc(true, true);
        clearChatRoom();
    }

    /**
     * Always stops the local preview and disables video. isLeaveRoom also removes all interaction
     * members, and isReleaseRtc disables RTC: logoutChatRoom passes (true, true), onDestroy passes
     * (true, false).
     */
    void releaseRtc(boolean isReleaseRtc, boolean isLeaveRoom) {
        AVChatManager manager = AVChatManager.getInstance();
        manager.stopVideoPreview();
        manager.disableVideo();
        if (isLeaveRoom) {
            interactionGroupView.removeAllMember();
        }
        if (isReleaseRtc) {
            manager.disableRtc();
        }
    }

    void clearChatRoom() {
        // NimCache goes back to default configs and no room info before the screen finishes.
        NimCache.clear();
        finish();
    }

    void updateLiveSwitchLayout(boolean portrait) {
        findViewById(R.id.screen_switch_vertical).setSelected(portrait);
        findViewById(R.id.screen_switch_horizontal).setSelected(!portrait);
    }

    void updateControlUI() {
        // Toggles the extra controls. INVISIBLE counts as not visible, so from that state it
        // becomes VISIBLE.
        controlExtendLayout.setVisibility(controlExtendLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void updateFlashIcon() {
        findViewById(R.id.flash_btn).setSelected(isVideoFlashOpen);
    }

    void openCloseFlash() {
        isVideoFlashOpen = mVideoCapturer.setFlash(!isVideoFlashOpen) == 0;
        updateFlashIcon();
    }

    void openCloseFocalLength() {
        videoFocalLengthSb.setVisibility(videoFocalLengthSb.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void openCloseMark() {
        isMarkOpen = !isMarkOpen;
        markView.setVisibility(isMarkOpen ? View.VISIBLE : View.GONE);
    }

    void openCloseMirror() {
        isMirror = !isMirror;
        // Registers the local renderer again with the flipped mirror flag. The preview itself is
        // not restarted.
        AVChatManager.getInstance().setupLocalVideoRender(videoRender, isMirror, VideoConstant.VIDEO_SCALING_MODE_FILL_BLACK);
    }

    void showBeautyLayout() {
        beautyLayout.setVisibility(View.VISIBLE);
    }

    void showClarityLayout() {
        clarityLayout.setVisibility(View.VISIBLE);
    }

    void showGiftLayout() {
        giftLayout.setVisibility(View.VISIBLE);
    }

    void showMusicLayout() {
        backgroundMusicLayout.setVisibility(View.VISIBLE);
    }

    void showInteractionLayout() {
        // this is passed both as the context and as the link listener, whose onClick below
        // connects a chosen member.
        new InteractiveApplicantDialog(this, applicants, this).show();
    }

    /**
     * 与申请的成员连线
     */
    @Override
    public void onClick(InteractionMember member) {
        // A join point is built per click, with this as both this and target and the member as the
        // argument. It is then wrapped in a LiveActivity$AjcClosure1 for
        // ClickCounter.countViewClick.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, member);
        ClickCounter.getInstance().countViewClick(new LiveActivity$AjcClosure1(new Object[]{this, member, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(LiveActivity activity, InteractionMember member, JoinPoint joinPoint) {
        // The member is marked CONNECTED only when addMember returns true. Otherwise its mic state
        // is left unchanged.
        if (activity.interactionGroupView.addMember(member)) {
            member.setMicStateEnum(MicStateEnum.CONNECTED);
        }
    }

    @Override
    public void doCloseInteractive(InteractionMember member) {
        // Marks the member as not connected, then passes a null renderer so that member's remote
        // video is no longer drawn.
        member.setMicStateEnum(MicStateEnum.NONE);
        AVChatManager.getInstance().setupRemoteVideoRender(member.getAccount(), null, false, VideoConstant.VIDEO_SCALING_MODE_FILL_BLACK);
    }

    /**
     * 放大画面中关闭了某个互动窗口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWindowEvent(CloseWindowEvent event) {
        // findViewHolderForAdapterPosition can return null for the event's position. In that case
        // no window is closed.
        InteractiveGroupLayout.MemberLayoutHolder holder = (InteractiveGroupLayout.MemberLayoutHolder) interactionGroupView.findViewHolderForAdapterPosition(event.position);
        if (holder != null) {
            holder.autoCloseClick();
        }
    }
}
