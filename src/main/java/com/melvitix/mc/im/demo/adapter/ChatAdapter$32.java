/*
 * Plays a video message when tapped by starting ShowVideoActivity with the body's local path,
 * secret and remote path. For a received, unacknowledged, non-group message it first sends a read
 * acknowledgement. The static block describes the onClick join point once per class. Each onClick
 * wraps onClickBody in a closure handed to ClickCounter, which decides when the body runs.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Intent;
import android.view.View;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.demo.support.ShowVideoActivity;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.VideoMessageBody;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.io.PrintStream;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatAdapter$32 implements View.OnClickListener {
    final ChatAdapter chatAdapter;
    final MCMessage msg;
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    ChatAdapter$32(final ChatAdapter chatAdapter, final MCMessage msg) {
        this.chatAdapter = chatAdapter;
        this.msg = msg;
    }

    private static void initJoinPoints() {

        Factory factory = new Factory("ChatAdapter.java", ChatAdapter$32.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.melvitix.mc.im.demo.adapter.ChatAdapter$32",
                "android.view.View", "v", "", "void"), 1657);
    }

    static final void onClickBody(com.melvitix.mc.im.demo.adapter.ChatAdapter$32 listener,
                                  View view,
                                  JoinPoint joinPoint) {
        // The cast is unchecked, so the message body must be a VideoMessageBody or this throws
        // ClassCastException.
        VideoMessageBody videoBody = (VideoMessageBody) listener.msg.getBody();
        PrintStream err = System.err;
        Intent intent = new Intent(listener.chatAdapter.activity, ShowVideoActivity.class);
        intent.putExtra("localpath", videoBody.getLocalUrl());
        intent.putExtra("secret", videoBody.getSecret());
        intent.putExtra("remotepath", videoBody.getRemoteUrl());
        // Sent messages and group chats are never acknowledged, and a message already marked acked
        // is skipped, so later taps skip the acknowledgement once isAcked reports true.
        if (listener.msg != null && listener.msg.getDirection() == MsgDirection.RECEIVE &&
                !listener.msg.isAcked() && listener.msg.getChatType() != ChatType.GROUP) {
            // Marks the message acked before the call, so it stays marked even if ackMessageRead
            // throws. The exception is only printed and the video still opens.
            listener.msg.setAcked(true);

            try {
                MC_IM.getInstance().getChatManager().ackMessageRead(listener.msg.getFrom().getUsername(), listener.msg.getMsgId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Starts the activity from the adapter's activity field, not from its context as the image
        // and web listeners do.
        listener.chatAdapter.activity.startActivity(intent);


    }

    @Override
    public void onClick(View view) {

        // The click aspect runs around onClickBody
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this,
                view);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] args = { this,
                view, joinPoint };
        clickCounter
                .countViewClick(new ChatAdapter$32$OnClickClosure(
                        args).linkClosureAndJoinPoint(69648));


    }
}
