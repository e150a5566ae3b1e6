package com.melvitix.mc.im.demo.activity;

import android.view.View;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatActivity$4 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final ChatActivity chatActivity;

    static {
        initStaticParts();
    }

    ChatActivity$4(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ChatActivity.java", ChatActivity$4.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.ChatActivity$4", "android.view.View", "view", "", "void"), 392);
    }

    /**
     * Restores plain text input: the active input background, with the more panel, the emoji grid
     * and the extension buttons all hidden.
     */
    static final void onClickBody(ChatActivity$4 listener, View view, JoinPoint joinPoint) {
        listener.chatActivity.editTextLayout.setBackgroundResource(R.drawable.mc_input_bar_bg_active);
        // INVISIBLE keeps its layout space, while GONE frees it.
        listener.chatActivity.more.setVisibility(View.GONE);
        listener.chatActivity.ivEmojiIconsNormal.setVisibility(View.VISIBLE);
        listener.chatActivity.ivEmojiIconsChecked.setVisibility(View.INVISIBLE);
        listener.chatActivity.emojiIconContainer.setVisibility(View.GONE);
        listener.chatActivity.btnExtContainer.setVisibility(View.GONE);
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        JoinPoint joinPointA = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickCounter clickCounterInstance = ClickCounter.getInstance();
        Object[] args = {this, view, joinPointA};
        // The click aspect runs onClickBody through this closure
        ChatActivity4ClickClosure chatActivity4ClickClosure  = new ChatActivity4ClickClosure(args);
        // Focusing the input only takes effect if the counter runs this closure.
        clickCounterInstance.countViewClick(chatActivity4ClickClosure.linkClosureAndJoinPoint(69648));
    }
}
