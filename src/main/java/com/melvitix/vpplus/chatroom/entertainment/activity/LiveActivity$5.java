/*
 * Closes the chat room when its view is clicked. Each click builds a join point and a
 * LiveActivity$5$AjcClosure1 and hands them to ClickCounter, and the closure's run calls
 * onClick_aroundBody0. That method asks the server to exit the chat room for the activity's
 * roomId, then releases RTC and clears the local chat room state.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 点击关闭聊天室
 */
class LiveActivity$5 implements View.OnClickListener {

    final LiveActivity activity;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    LiveActivity$5(LiveActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter singleton = ClickCounter.getInstance();
        singleton.countViewClick(new LiveActivity$5$AjcClosure1(new Object[]{this, v, linkClosureAndJoinPoint}).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LiveActivity.java", LiveActivity$5.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.chatroom.entertainment.activity.LiveActivity$5", "android.view.View", "v", "", "void"), 522);
    }

    static final void onClick_aroundBody0(LiveActivity$5 listener, View v, JoinPoint joinPoint) {
        // The server exit is requested before the local release and cleanup. The releaseRtc flags
        // here (false, false) differ from the Back button's (true, false).
        NIMClient.getService(ChatRoomService.class).exitChatRoom(listener.activity.roomId);
        listener.activity.releaseRtc(false, false);
        listener.activity.clearChatRoom();
    }
}
