/*
 * Handles clicks on the live broadcast screen's controls by dispatching on the clicked view's id
 * to fields and methods of the owning LiveActivity. onClick does not run that dispatch itself. It
 * builds an AspectJ join point and an around closure holding this listener, the view and the join
 * point, and passes the closure to the ClickCounter singleton. The dispatch body in
 * onClick_aroundBody0 reads and changes shared activity state such as disconnected, isStartLiving,
 * isStartLive and the visibility of several panels.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.view.View;
import android.widget.Toast;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.chatroom.NimCache;
import com.melvitix.vpplus.chatroom.R;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 直播事件监听
 */
class LiveActivity$24 implements View.OnClickListener {

    /**
     * Owning activity, set once in the constructor; every branch of the dispatch reads or changes
     * it.
     */
    final LiveActivity activity;
    /**
     * Static join-point descriptor for onClick, filled in by ajc$preClinit when the class
     * initialises and reused on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Must run before any click so that ajc$tjp_0 is not null when Factory.makeJP builds the
        // per-click join point.
        ajc$preClinit();
    }

    LiveActivity$24(LiveActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Builds a fresh join point on each click, with this listener as both this and target and
        // the clicked view as the only argument.
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter singleton = ClickCounter.getInstance();
        // The closure state order {listener, view, joinPoint} has to match the casts that unpack
        // it back into onClick_aroundBody0's parameters.
        singleton.countViewClick(new LiveActivity$24$AjcClosure1(new Object[]{this, v, linkClosureAndJoinPoint}).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LiveActivity.java", LiveActivity$24.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.chatroom.entertainment.activity.LiveActivity$24", "android.view.View", "v", "", "void"), 1151);
    }

    static final void onClick_aroundBody0(LiveActivity$24 listener, View v, JoinPoint joinPoint) {
        int visibility;
        // Defaults to landscape and becomes true only when the configuration reports portrait
        // orientation.
        boolean portrait = false;
        int id = v.getId();
        // Start checks run in order: network first, then camera and microphone permissions, then
        // the live itself, so a broken connection shows its toast instead of a permission warning.
        if (id == R.id.start_live_btn) {
            if (listener.activity.disconnected) {
                Toast.makeText(listener.activity, R.string.net_broken, Toast.LENGTH_SHORT).show();
            } else if (AVChatManager.checkPermission(listener.activity).size() != 0) {
                Toast.makeText(listener.activity, "请先开启摄像头和麦克风权限", Toast.LENGTH_SHORT).show();
            } else {
                if (!listener.activity.isPermissionGrant) {
                    listener.activity.startPreview();
                }
                // isStartLiving is set before createNeteaseRoom, so a second tap while the room is
                // being created does not create another room.
                if (!listener.activity.isStartLiving) {
                    listener.activity.isStartLiving = true;
                    listener.activity.startBtn.setText(R.string.live_prepare);
                    listener.activity.startLiveSwitchLayout.setVisibility(View.GONE);
                    listener.activity.createNeteaseRoom();
                }
            }
        } else if (id == R.id.start_screen_btn) {
            // Toggles the switch panel: VISIBLE (0) becomes GONE (8), and any other state becomes
            // VISIBLE.
            if (listener.activity.startLiveSwitchLayout.getVisibility() != 0) {
                visibility = 0;
            } else {
                visibility = 8;
            }
            listener.activity.startLiveSwitchLayout.setVisibility(visibility);
            // The layout refreshes only when the panel was just shown; for example, an upright
            // phone reports orientation 1, so portrait is passed as true.
            if (listener.activity.startLiveSwitchLayout.getVisibility() == 0) {
                LiveActivity liveActivity = listener.activity;
                if (listener.activity.getResources().getConfiguration().orientation == 1) {
                    portrait = true;
                }
                liveActivity.updateLiveSwitchLayout(portrait);
            }
        } else if (id == R.id.start_switch_btn) {
            listener.activity.mVideoCapturer.switchCamera();
        } else if (id == R.id.start_beauty_btn || id == R.id.beauty_btn) {
            if (!listener.activity.canBeautify()) {
                Toast.makeText(listener.activity, "需要4.4以上的Android版本才能使用该功能", Toast.LENGTH_SHORT).show();
            } else {
                listener.activity.showBeautyLayout();
            }
        } else if (id == R.id.screen_switch_horizontal) {
            listener.activity.updateLiveSwitchLayout(false);
            // The layout changes at once, while the follow-up runnable runs 300 ms later on the
            // activity's handler.
            listener.activity.getHandler().postDelayed(new LiveActivity$24$1(listener), 300);
        } else if (id == R.id.screen_switch_vertical) {
            listener.activity.updateLiveSwitchLayout(true);
            listener.activity.getHandler().postDelayed(new LiveActivity$24$2(listener), 300);
        } else if (id == R.id.live_screen_switch_cover) {
            listener.activity.startLiveSwitchLayout.setVisibility(View.GONE);
        } else if (id == R.id.BackBtn) {
            // Once live, Back logs out of the chat room; before that it releases RTC and clears
            // the chat room locally.
            if (listener.activity.isStartLive) {
                listener.activity.logoutChatRoom();
            } else {
                listener.activity.releaseRtc(true, false);
                listener.activity.clearChatRoom();
            }
        } else if (id == R.id.control_extend_btn) {
            listener.activity.updateControlUI();
        } else if (id == R.id.switch_btn) {
            listener.activity.mVideoCapturer.switchCamera();
            // After switching cameras, the zoom slider and the capturer zoom are both reset to 0
            // so they agree, and the flash icon is refreshed if flash was on.
            listener.activity.videoFocalLengthSb.setProgress(0);
            listener.activity.mVideoCapturer.setZoom(0);
            if (listener.activity.isVideoFlashOpen) {
                listener.activity.updateFlashIcon();
            }
        } else if (id == R.id.interaction_btn) {
            listener.activity.showInteractionLayout();
        } else if (id == R.id.live_interaction_layout) {
            listener.activity.interactionLayout.setVisibility(View.GONE);
        } else if (id == R.id.gift_btn) {
            listener.activity.showGiftLayout();
        } else if (id == R.id.gift_layout) {
            listener.activity.giftLayout.setVisibility(View.GONE);
        } else if (id == R.id.music_btn) {
            listener.activity.showMusicLayout();
        } else if (id == R.id.background_music_blank_view) {
            listener.activity.backgroundMusicLayout.setVisibility(View.GONE);
        } else if (id == R.id.shot_btn) {
            // A false result from takeSnapshot for the current account shows a failure toast; a
            // successful snapshot shows nothing here.
            if (!AVChatManager.getInstance().takeSnapshot(NimCache.getAccount())) {
                Toast.makeText(listener.activity, R.string.shot_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.hd_btn) {
            listener.activity.showClarityLayout();
        } else if (id == R.id.flash_btn) {
            listener.activity.openCloseFlash();
        } else if (id == R.id.mark_btn) {
            // The watermark toggle uses the same Android-version gate as the beauty buttons.
            if (!listener.activity.canBeautify()) {
                Toast.makeText(listener.activity, "需要4.4以上的Android版本才能使用该功能", Toast.LENGTH_SHORT).show();
            } else {
                listener.activity.openCloseMark();
            }
        } else if (id == R.id.mirror_btn) {
            listener.activity.openCloseMirror();
        } else if (id == R.id.enlarge_btn) {
            // An id that matches no branch falls through and nothing happens.
            listener.activity.openCloseFocalLength();
        }
    }
}
