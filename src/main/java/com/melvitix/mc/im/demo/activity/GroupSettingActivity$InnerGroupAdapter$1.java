/*
 * Click listener for the grid's delete-button cell, which turns on the adapter's delete mode.
 * onClick builds a join point from the static part prepared once when the class loads. It wraps
 * this, the view and that join point in a closure and passes it to ClickCounter. The real work
 * lives in onClickBody, which onClick never calls directly; it is reached only through the
 * closure's run.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GroupSettingActivity$InnerGroupAdapter$1 implements View.OnClickListener {
    final GroupSettingActivity.InnerGroupAdapter adapter;
    private static JoinPoint.StaticPart onClickStaticPart = null;


    GroupSettingActivity$InnerGroupAdapter$1(GroupSettingActivity.InnerGroupAdapter adapter) {
        this.adapter = adapter;
    }

    static {
        ReflectCoder();
    }

    private static void ReflectCoder() {
        Factory eAjc;
        eAjc = new Factory("GroupSettingActivity.java", GroupSettingActivity$InnerGroupAdapter$1.class);

        onClickStaticPart = eAjc.makeSJP("method-execution", eAjc.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.GroupSettingActivity$InnerGroupAdapter$1", "android.view.View", "v", "", "void"), 358);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        // The array order this, v, joinPoint must match the indexes that the closure's run reads
        // back.
        ClickCounter.getInstance().countViewClick(new GroupSettingActivity$InnerGroupAdapter$1$AjcClosure1(new Object[] { this, v, joinPoint }).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(GroupSettingActivity$InnerGroupAdapter$1 _this, View v, JoinPoint joinPoint) {
            // The flag is set before notifyDataSetChanged so the redraw hides the add and delete
            // cells and shows a badge on every member.
            _this.adapter.isInDeleteMode = true;
            _this.adapter.notifyDataSetChanged();
    }

}
