/*
 * Click listener for the grid's add-member cell. Like the other adapter listeners, onClick only
 * packages this, the view and a join point built from the class-load static part into a closure
 * for ClickCounter. onClickBody is reached through that closure; it opens CreateGroupActivity for
 * the current group and then closes the settings screen.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GroupSettingActivity$InnerGroupAdapter$2 implements View.OnClickListener {
    final GroupSettingActivity.InnerGroupAdapter adapter;
    private static JoinPoint.StaticPart onClickStaticPart = null;


    GroupSettingActivity$InnerGroupAdapter$2(GroupSettingActivity.InnerGroupAdapter adapter) {
        this.adapter = adapter;
    }

    static {
        ReflectCoder();
    }

    private static void ReflectCoder() {
        Factory eAjc;
        eAjc = new Factory("GroupSettingActivity.java", GroupSettingActivity$InnerGroupAdapter$2.class);

        onClickStaticPart = eAjc.makeSJP("method-execution", eAjc.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.GroupSettingActivity$InnerGroupAdapter$2", "android.view.View", "v", "", "void"), 377);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickCounter.getInstance().countViewClick(new GroupSettingActivity$InnerGroupAdapter$2$AjcClosure1(new Object[] { this, v, joinPoint }).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(GroupSettingActivity$InnerGroupAdapter$2 _this, View v, JoinPoint joinPoint) {
            // 点击进入邀请成员页面
            _this.adapter.activity.startActivity(new Intent(_this.adapter.activity, CreateGroupActivity.class).
                    putExtra("groupname", _this.adapter.activity.group.getUsername()));
            // Finishing here removes the settings screen from the back stack, so leaving the
            // invite screen does not return to it.
            _this.adapter.activity.finish();
    }

}
