/*
 * Click listener for the toolbar navigation button that sends each click through ClickCounter. The
 * actual work, finishing the owning activity, sits in the static finishActivity method.
 */
package com.melvitix.vpplus.ui.netease;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EnterRoomActivity$1 implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final EnterRoomActivity activity;

    EnterRoomActivity$1(EnterRoomActivity activity) {
        this.activity = activity;
    }

    // 点击逻辑经由切面执行
    @Override
    public void onClick(View view) {
        // Packs this listener, the clicked view and a join point built from the shared static part
        // into a FinishActivityClosure, which is passed to countViewClick.
        ClickCounter.getInstance().countViewClick(new FinishActivityClosure(new Object[] {this, view, Factory.makeJP(onClickStaticPart, this, this, view)}).linkClosureAndJoinPoint(69648));
    }

    static final void finishActivity(EnterRoomActivity$1 listener) {
        listener.activity.finish();
    }

    static {
        Factory factory = new Factory("EnterRoomActivity.java", EnterRoomActivity$1.class);
        // Built once when the class loads and reused by every click; it describes the execution of
        // onClick with a View parameter and a void return.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.netease.EnterRoomActivity$1", "android.view.View", "v", "", "void"), 40);
    }
}
