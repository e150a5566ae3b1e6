/*
 * Handles clicks on ChatRoomMenuFragment's create and search buttons. onClick wraps the listener,
 * the view and a join point into a ChatRoomClickClosure for ClickCounter, and the closure's run
 * calls handleClick. handleClick starts EnterRoomActivity for the create button or
 * RoomListActivity for the search button.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.ui.netease.EnterRoomActivity;
import com.melvitix.vpplus.ui.netease.RoomListActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MenuClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Supplies the activity that the room screens' start methods receive.
     */
    final ChatRoomMenuFragment fragment;

    MenuClickListener(ChatRoomMenuFragment fragment) {
        this.fragment = fragment;
    }

    static final void handleClick(MenuClickListener listener, View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.chatroom_create_btn:
                EnterRoomActivity.start(listener.fragment.activity);
                break;
            case R.id.chatroom_search_btn:
                RoomListActivity.start(listener.fragment.activity);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        ClickCounter.getInstance().countViewClick(new ChatRoomClickClosure(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    static {
        // Builds the static join point for onClick once, at class load; every click reuses it in
        // makeJP.
        Factory factory = new Factory("ChatRoomMenuFragment.java", MenuClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.other.ChatRoomMenuFragment$2", "android.view.View", "v", "", "void"), 73);
    }
}
