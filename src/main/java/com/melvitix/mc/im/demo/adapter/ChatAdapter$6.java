/*
 * Resends a message when its control is tapped, by passing the captured message and list position
 * to the current ChatActivity. Both values are fixed at construction, so the listener always
 * resends what it was built with. The static block describes onClick as a join point once per
 * class. Each onClick hands ClickCounter a closure, and only that closure calls onClickBody.
 */
package com.melvitix.mc.im.demo.adapter;

import android.view.View;

import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatAdapter$6 implements View.OnClickListener {
    final ChatAdapter chatAdapter;
    final MCMessage msg;
    final int position;
    /**
     * Initialized once by the static block and shared by every instance's onClick.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    ChatAdapter$6(final ChatAdapter chatAdapter, final MCMessage msg, final int position) {
        this.chatAdapter = chatAdapter;
        this.msg = msg;
        this.position = position;
    }

    private static void initJoinPoints() {

        Factory factory = new Factory(
                "ChatAdapter.java", ChatAdapter$6.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.melvitix.mc.im.demo.adapter.ChatAdapter$6",
                "android.view.View", "view", "", "void"), 326);
    }

    /**
     * Delegates entirely to the static ChatActivity.instance, which must be non-null when the
     * click arrives.
     */
    static final void onClickBody(com.melvitix.mc.im.demo.adapter.ChatAdapter$6 listener,
                                  View view,
                                  JoinPoint joinPoint){
        ChatActivity.instance.resendMessage(listener.msg, listener.position);

    }

    /**
     * Packs this, the view and the join point in the order the closure's run unpacks them.
     */
    @Override
    public void onClick(View view) {

        // The click aspect runs around onClickBody
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this,
                view);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] args = { this,
                view, joinPoint };
        clickCounter
                .countViewClick(new ChatAdapter$6$OnClickClosure(
                        args).linkClosureAndJoinPoint(69648));


    }
}
