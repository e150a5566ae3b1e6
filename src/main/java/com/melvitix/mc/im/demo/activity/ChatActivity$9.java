package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatActivity$9 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final ChatActivity chatActivity;

    static {
        initStaticParts();
    }

    ChatActivity$9(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ChatActivity.java", ChatActivity$9.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.ChatActivity$9", "android.view.View", "view", "", "void"), 711);
    }

    /**
     * Opens single-chat settings for toChat's username, passed under the "username" extra.
     */
    static final void onClickBody(ChatActivity$9 listener, View view, JoinPoint joinPoint) {
        Intent intent = new Intent();
        intent.putExtra("username", listener.chatActivity.toChat.getUsername());
        intent.setClass(listener.chatActivity, SingleSettingActivity.class);
        // Any settings screen already open is finished first, so the new one with this username is
        // the only instance left.
        if (SingleSettingActivity.instance != null) {
            SingleSettingActivity.instance.finish();
        }
        listener.chatActivity.startActivity(intent);
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        JoinPoint joinPointA = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickCounter clickCounterInstance = ClickCounter.getInstance();
        Object[] args = {this, view, joinPointA};
        // The click aspect runs onClickBody through this closure
        ChatActivity9ClickClosure chatActivity9ClickClosure  = new ChatActivity9ClickClosure(args);
        // The settings screen opens only if the counter invokes this closure.
        clickCounterInstance.countViewClick(chatActivity9ClickClosure.linkClosureAndJoinPoint(69648));
    }
}
