/*
 * Handles a tap on a graphic message by opening WebViewActivity for its content, titled with the
 * sender's public number nick. The constructor captures the adapter, body and message. A static
 * block builds the onClick join point description once per class. Each onClick builds a runtime
 * join point and hands a closure to ClickCounter, so onClickBody runs only when that closure is
 * run.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Intent;
import android.view.View;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.demo.support.WebViewActivity;
import com.melvitix.mc.im.message.GraphisMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatAdapter$29 implements View.OnClickListener {
    final ChatAdapter chatAdapter;
    final GraphisMessageBody graphisBody;
    final MCMessage msg;
    /**
     * Shared by every instance; initJoinPoints sets it once during class initialization, and each
     * onClick reads it.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }
    ChatAdapter$29(final ChatAdapter chatAdapter, final GraphisMessageBody graphisBody, final MCMessage msg) {
        this.chatAdapter = chatAdapter;
        this.graphisBody = graphisBody;
        this.msg = msg;
    }

    private static void initJoinPoints() {

        Factory factory = new Factory(
                "ChatAdapter.java", ChatAdapter$29.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.melvitix.mc.im.demo.adapter.ChatAdapter$29",
                "android.view.View", "view", "", "void"), 1413);
    }

    /**
     * Does nothing when the body has no content id. Otherwise it looks up the sender's nick
     * through the public number manager and starts WebViewActivity from the adapter's context,
     * with extras contentId and name.
     */
    static final void onClickBody(com.melvitix.mc.im.demo.adapter.ChatAdapter$29 listener,
                                  View view,
                                  JoinPoint joinPoint){
        String contentID = listener.graphisBody.getContentId();
        if(contentID != null) {
            String nick = MC_IM.getInstance().getPublicNumManager().getPNum(listener.msg.getFrom().getUsername()).getNick();
            listener.chatAdapter.context.startActivity(new Intent(listener.chatAdapter.context, WebViewActivity.class).putExtra("contentId", contentID).putExtra("name", nick));
        }

    }

    /**
     * The join point has this as both this and target, and the view as its one argument, matching
     * the signature built in initJoinPoints.
     */
    @Override
    public void onClick(View view) {

        // The click aspect runs around onClickBody
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this,
                view);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] args = { this, view, joinPoint };
        clickCounter
                .countViewClick(new ChatAdapter$29$OnClickClosure(
                        args).linkClosureAndJoinPoint(69648));


    }
}
