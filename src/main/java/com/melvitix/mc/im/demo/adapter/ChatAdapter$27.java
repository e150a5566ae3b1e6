/*
 * Opens a file message on click. If the captured local path exists, the file is opened directly;
 * otherwise ShowFileActivity is started with the message body. Each click is first handed to the
 * click counter as a join point, and this choice runs only when that join point proceeds.
 */
package com.melvitix.mc.im.demo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvitix.mc.im.demo.support.ShowFileActivity;
import com.melvitix.mc.im.message.NormalFileMessageBody;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.io.File;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * 打开文件消息的点击事件，本地文件不存在时进入文件详情页
 */
class ChatAdapter$27 implements View.OnClickListener {

    private static JoinPoint.StaticPart tjp = null;
    final ChatAdapter adapter;
    final String filePath;
    final NormalFileMessageBody fileMessageBody;

    static {
        preClinit();
    }

    /**
     * Runs once at class load, so tjp exists before any click.
     */
    private static void preClinit() {
        Factory factory = new Factory("ChatAdapter.java", ChatAdapter$27.class);
        tjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.adapter.ChatAdapter$27", "android.view.View", "view", "", "void"), 1312);
    }

    ChatAdapter$27(ChatAdapter chatAdapter, String path, NormalFileMessageBody normalFileMessageBody) {
        this.adapter = chatAdapter;
        this.filePath = path;
        this.fileMessageBody = normalFileMessageBody;
    }

    /**
     * Checks the file on every click, not at construction. For example, a file deleted after the
     * row was bound makes a later click go to ShowFileActivity. A null filePath makes the File
     * constructor throw NullPointerException.
     */
    static final void onClickAroundBody(ChatAdapter$27 outer, View view, JoinPoint joinPoint) {
        File file = new File(outer.filePath);
        if (file.exists()) {
            // The adapter's context must be an Activity here, or the cast throws
            // ClassCastException.
            FileUtils.openFile(file, (Activity) outer.adapter.context);
        } else {
            // Passes the whole message body under the key msgbody for ShowFileActivity to read.
            outer.adapter.context.startActivity(new Intent(outer.adapter.context, ShowFileActivity.class).putExtra("msgbody", outer.fileMessageBody));
        }
    }

    @Override
    public void onClick(View view) {
        // The join point's this and target are the listener and its argument is the view. These
        // are the same three values the closure unpacks.
        JoinPoint joinPoint = Factory.makeJP(tjp, this, this, view);
        ClickCounter instance = ClickCounter.getInstance();
        Object[] closureState = new Object[]{this, view, joinPoint};
        instance.countViewClick(new ChatAdapter$27$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }
}
