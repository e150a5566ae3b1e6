package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.manager.GroupManager;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatActivity$11 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final ChatActivity chatActivity;

    static {
        initStaticParts();
    }

    ChatActivity$11(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ChatActivity.java", ChatActivity$11.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.ChatActivity$11", "android.view.View", "view", "", "void"), 746);
    }

    /**
     * Opens group settings only while the user is still in the group named by toChat's username.
     * Otherwise it shows a toast and starts nothing.
     */
    static final void onClickBody(ChatActivity$11 listener, View view, JoinPoint joinPoint) {
        if (GroupManager.getInstance().getGroup(listener.chatActivity.toChat.getUsername()).isUsered()) {
            Intent intent = new Intent();
            // The settings screen reads the group under the "groupname" extra key.
            intent.putExtra("groupname", listener.chatActivity.toChat.getUsername());
            intent.setClass(listener.chatActivity, GroupSettingActivity.class);
            listener.chatActivity.startActivity(intent);
            return;
        }
        Toast.makeText(listener.chatActivity, "你已经不在该群中", Toast.LENGTH_LONG).show();
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        JoinPoint joinPointA = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickCounter clickCounterInstance = ClickCounter.getInstance();
        Object[] args = {this, view, joinPointA};
        // The click aspect runs onClickBody through this closure
        ChatActivity11ClickClosure chatActivity11ClickClosure  = new ChatActivity11ClickClosure(args);
        // The body runs only through the closure, so group settings open only if the counter
        // invokes it.
        clickCounterInstance.countViewClick(chatActivity11ClickClosure.linkClosureAndJoinPoint(69648));
    }
}
