package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatActivity$10 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final ChatActivity chatActivity;

    static {
        initStaticParts();
    }

    ChatActivity$10(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    /**
     * Built once when the class loads; every click reuses this static part and only the per-click
     * JoinPoint is new.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("ChatActivity.java", ChatActivity$10.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.ChatActivity$10", "android.view.View", "v", "", "void"), 731);
    }

    static final void onClickBody(ChatActivity$10 listener, View view, JoinPoint joinPoint) {
        listener.chatActivity.startActivity(new Intent(listener.chatActivity, MassSendSettingActivity.class));
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        JoinPoint joinPointA = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickCounter clickCounterInstance = ClickCounter.getInstance();
        Object[] args = {this, view, joinPointA};
        // The click aspect runs onClickBody through this closure
        ChatActivity10ClickClosure chatActivity10ClickClosure  = new ChatActivity10ClickClosure(args);
        // onClick never calls onClickBody itself; the mass-send settings screen opens only if the
        // counter runs the closure.
        clickCounterInstance.countViewClick(chatActivity10ClickClosure.linkClosureAndJoinPoint(69648));
    }
}
