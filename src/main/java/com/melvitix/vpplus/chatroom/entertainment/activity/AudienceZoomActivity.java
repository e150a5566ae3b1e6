/*
 * Shows one chat room member's video in its own activity. onCreate reads the member account and
 * childPosition from the Intent and shows the close button only to the room creator or to that
 * member. It binds the renderer to local video when the account is the current user's, and to that
 * member's remote stream otherwise. Listener setup goes through the private onClick(), which
 * routes onClick_aroundBody0 through ClickCounter. A static weak reference to the latest instance
 * lets finishAudienceZoom close it from other code.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.chatroom.NimCache;
import com.melvitix.vpplus.chatroom.R;
import com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AudienceZoomActivity extends Activity {

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * Holds only the most recently created instance, overwritten in each onCreate; being weak, it
     * does not keep a finished activity from being collected.
     */
    private static WeakReference<AudienceZoomActivity> audienceActivityRef;

    RelativeLayout zoom_close_btn;

    /**
     * Read by the close button's listener to tag the CloseWindowEvent it posts.
     */
    int childPosition;

    private InteractionMember interactionMember;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AudienceZoomActivity.java", AudienceZoomActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onClick", "com.melvitix.vpplus.chatroom.entertainment.activity.AudienceZoomActivity", "", "", "", "void"), 70);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audience_zoom);

        audienceActivityRef = new WeakReference<>(this);

        AVChatSurfaceViewRenderer audienceRenderer = (AVChatSurfaceViewRenderer) findViewById(R.id.bypass_video_render);
        audienceRenderer.setZOrderMediaOverlay(true); //设置显示在最上层

        zoom_close_btn = (RelativeLayout) findViewById(R.id.zoom_close_btn);

        //拿到传入的成员为谁
        Intent intent = getIntent();
        String account = intent.getStringExtra("audience");
        childPosition = intent.getIntExtra("childPosition", 0);

        //如果是创建者或者自己则显示关闭按钮
        if (NimCache.getChatRoomInfo().getCreator().equals(NimCache.getAccount()) || NimCache.getAccount().equals(account)) {
            zoom_close_btn.setVisibility(View.VISIBLE);
        } else {
            zoom_close_btn.setVisibility(View.GONE);
        }
        // Failures from either render setup are only printed, so onCreate still goes on to set up
        // the click listeners.
        if (NimCache.getAccount().equals(account)) {
            try {
                AVChatManager.getInstance().setupLocalVideoRender(audienceRenderer, false,
                        2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                AVChatManager.getInstance().setupRemoteVideoRender(account, audienceRenderer, false,
                        2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must come after zoom_close_btn is assigned, because onClick_aroundBody0 calls
        // setOnClickListener on it.
        onClick();
    }

    /**
     * 完成关闭大小屏
     */
    public static void finishAudienceZoom() {
        // Does nothing if no instance has been created yet or the last one has already been
        // collected.
        if (audienceActivityRef != null && audienceActivityRef.get() != null) {
            audienceActivityRef.get().finish();
        }
    }

    /**
     * Handles no click itself: it builds a JoinPoint and hands the listener setup, wrapped in
     * AudienceZoomActivity$AjcClosure1, to ClickCounter.countViewClick.
     */
    private void onClick() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        ClickCounter.getInstance().countViewClick(new AudienceZoomActivity$AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Attaches the scale-button listener, which finishes, and the close-button listener, which
     * posts CloseWindowEvent and then finishes; reached through the closure's run.
     */
    static final void onClick_aroundBody0(AudienceZoomActivity activity, JoinPoint joinPoint) {
        activity.findViewById(R.id.zoom_scale_btn).setOnClickListener(new AudienceZoomActivity$1(activity));
        activity.zoom_close_btn.setOnClickListener(new AudienceZoomActivity$2(activity));
    }

}
