/*
 * Handles taps on the message box's delete label: onClick wraps this listener, the view and a
 * JoinPoint in a MessageBoxClickClosure for ClickCounter, whose run calls doOnClick.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;
import android.widget.Toast;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MessageBoxClickListener implements View.OnClickListener {
    final MessageBoxActivity activity;

    MessageBoxClickListener(MessageBoxActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Shows a short toast saying the messages were cleared; the view and JoinPoint are not used.
     */
    static final void doOnClick(MessageBoxClickListener listener, View v, JoinPoint joinPoint) {
        Toast.makeText(listener.activity, "消息已被清空", Toast.LENGTH_SHORT).show();
    }

    /**
     * Built once in the static initializer; every JoinPoint made in onClick shares it.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private static void initJoinPoints() {
        Factory localFactory = new Factory("MessageBoxActivity.java", MessageBoxClickListener.class);
    clickJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.MessageBoxActivity$1", "android.view.View", "v", "", "void"), 42);}

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        // the click body runs through the aspect's around advice
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // The array order must match the casts in MessageBoxClickClosure.run.
        ClickCounter.getInstance().countViewClick(new MessageBoxClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
