package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CloseDialogActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final CloseDialogActivity closeDialogActivity;

    static {
        initStaticParts();
    }

    CloseDialogActivity$1(CloseDialogActivity closeDialogActivity) {
        this.closeDialogActivity = closeDialogActivity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("CloseDialogActivity.java", CloseDialogActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.CloseDialogActivity$1", "android.view.View", "v", "", "void"), 33);
    }

    /**
     * Returns to contact selection with "cancel" true, then finishes so this dialog does not stay
     * beneath it.
     */
    static final void onClickBody(CloseDialogActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.closeDialogActivity.startActivity(new Intent(listener.closeDialogActivity, SingleSelectContactActivity.class).putExtra("cancel", true));
        listener.closeDialogActivity.finish();
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        JoinPoint joinPointA = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickCounter clickCounterInstance = ClickCounter.getInstance();
        Object[] args = {this, view, joinPointA};
        // The click aspect runs onClickBody through this closure
        CloseDialogActivity1ClickClosure closeDialogActivity1ClickClosure  = new CloseDialogActivity1ClickClosure(args);
        // onClickBody is never called directly here; the dialog closes only if the counter runs
        // the closure.
        clickCounterInstance.countViewClick(closeDialogActivity1ClickClosure.linkClosureAndJoinPoint(69648));
    }
}
