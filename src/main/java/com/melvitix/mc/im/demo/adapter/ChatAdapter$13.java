/*
 * Asks ChatActivity to resend a message captured together with its adapter position. Each click
 * goes through the click counter as a join point, and the resend runs in onClickAroundBody only
 * when that join point proceeds.
 */
package com.melvitix.mc.im.demo.adapter;

import android.view.View;

import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * 重发消息按钮的点击事件
 */
class ChatAdapter$13 implements View.OnClickListener {

    private static JoinPoint.StaticPart tjp = null;
    final MCMessage msg;
    final int position;
    final ChatAdapter adapter;

    static {
        preClinit();
    }

    /**
     * Runs once when the class loads, so tjp exists before any onClick passes it to
     * Factory.makeJP.
     */
    private static void preClinit() {
        Factory factory = new Factory("ChatAdapter.java", ChatAdapter$13.class);
        tjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.adapter.ChatAdapter$13", "android.view.View", "view", "", "void"), 447);
    }

    ChatAdapter$13(ChatAdapter chatAdapter, MCMessage message, int i) {
        this.adapter = chatAdapter;
        this.msg = message;
        this.position = i;
    }

    /**
     * Reads only the captured message and position. ChatActivity.instance must already be set, or
     * this throws NullPointerException.
     */
    static final void onClickAroundBody(ChatAdapter$13 outer, View view, JoinPoint joinPoint) {
        ChatActivity.instance.resendMessage(outer.msg, outer.position);
    }

    @Override
    public void onClick(View view) {
        // Builds a join point whose this and target are the listener and whose one argument is the
        // clicked view. The counter receives it linked to a closure holding those same three
        // values.
        JoinPoint joinPoint = Factory.makeJP(tjp, this, this, view);
        ClickCounter instance = ClickCounter.getInstance();
        Object[] closureState = new Object[]{this, view, joinPoint};
        instance.countViewClick(new ChatAdapter$13$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }
}
