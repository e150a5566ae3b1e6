/*
 * Opens a full-size image view for an image message when tapped, using the activity class passed
 * in. A file found at filePath is sent as a uri. Otherwise the secret, remote url and file name
 * are sent. The sender's username goes in either way. A received, unacknowledged, non-group
 * message gets a read acknowledgement first. Like the other listeners, onClick goes through
 * ClickCounter with an AspectJ closure.
 */
package com.melvitix.mc.im.demo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.message.ImageMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatAdapter$33 implements View.OnClickListener {
    final ChatAdapter chatAdapter;
    final Class showBigImageClass;
    final String filePath;
    final MCMessage msg;
    final String remoteUrl;
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    ChatAdapter$33(final ChatAdapter chatAdapter, final Class showBigImageClass, final String filePath, final MCMessage msg, final String remoteUrl) {
        this.chatAdapter = chatAdapter;
        this.showBigImageClass = showBigImageClass;
        this.filePath = filePath;
        this.msg = msg;
        this.remoteUrl = remoteUrl;
    }

    private static void initJoinPoints() {

        Factory factory = new Factory("ChatAdapter.java", ChatAdapter$33.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.melvitix.mc.im.demo.adapter.ChatAdapter$33", "android.view.View", "view",
                "", "void"), 1712);
    }

    static final void onClickBody(com.melvitix.mc.im.demo.adapter.ChatAdapter$33 listener,
                                  View view, JoinPoint joinPoint) {
        // The target class comes from the constructor, so the caller chooses which activity shows
        // the image.
        Intent intent = new Intent(listener.chatAdapter.context, listener.showBigImageClass);
        File file = new File(listener.filePath);
        // Example: if filePath names a file that exists, only uri and username are set. If it does
        // not exist, the body is cast to ImageMessageBody and the secret, remoteUrl and file name
        // are used.
        if (file.exists()) {
            intent.putExtra("uri", Uri.fromFile(file));
            intent.putExtra("username", listener.msg.getFrom().getUsername());
        } else {
            ImageMessageBody temp = (ImageMessageBody) listener.msg.getBody();
            intent.putExtra("secret", temp.getSecret());
            intent.putExtra("remotepath", listener.remoteUrl);
            intent.putExtra("filename", temp.getFileName());
            intent.putExtra("username", listener.msg.getFrom().getUsername());
        }

        // Uses the same three conditions as the video listener: received, not yet acked, not a
        // group chat.
        if (listener.msg.getDirection() == MsgDirection.RECEIVE && !listener.msg.isAcked() && listener.msg.getChatType() != ChatType.GROUP) {
            try {
                MC_IM.getInstance().getChatManager().ackMessageRead(listener.msg.getFrom().getUsername(), listener.msg.getMsgId());
                // Set only after ackMessageRead returns, so a failed acknowledgement leaves the
                // message unacked and a later tap tries again.
                listener.msg.setAcked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ((Activity) listener.chatAdapter.context).startActivityForResult(intent, 10);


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
                .countViewClick(new ChatAdapter$33$OnClickClosure(
                        args).linkClosureAndJoinPoint(69648));


    }
}
