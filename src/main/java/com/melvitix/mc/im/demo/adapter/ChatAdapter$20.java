/*
 * Opens UserInfoActivity for the adapter's current chat partner. It captures only the adapter, so
 * the profile comes from the adapter's toChat field on each click. The click first goes to the
 * click counter as a join point, and onClickAroundBody runs only when that join point proceeds.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Intent;
import android.view.View;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.activity.UserInfoActivity;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * 查看聊天对象信息的点击事件
 */
class ChatAdapter$20 implements View.OnClickListener {

    private static JoinPoint.StaticPart tjp = null;
    final ChatAdapter adapter;

    static {
        preClinit();
    }

    /**
     * Runs once at class load, so tjp is ready before any onClick builds a join point from it.
     */
    private static void preClinit() {
        Factory factory = new Factory("ChatAdapter.java", ChatAdapter$20.class);
        tjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.adapter.ChatAdapter$20", "android.view.View", "v", "", "void"), 669);
    }

    ChatAdapter$20(ChatAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }

    /**
     * Reads toChat afresh on every click. If the adapter's toChat is replaced after this listener
     * is made, the new partner is shown. toChat must be non-null, and must be a User for the sex,
     * job and email casts.
     */
    static final void onClickAroundBody(ChatAdapter$20 outer, View view, JoinPoint joinPoint) {
        Intent intent = new Intent();
        intent.putExtra("username", outer.adapter.toChat.getUsername());
        intent.putExtra("nick", outer.adapter.toChat.getNick());
        intent.putExtra("avatar", outer.adapter.toChat.getAvatar());
        intent.putExtra("sex", ((User) outer.adapter.toChat).getSex());
        intent.putExtra("deptname", outer.adapter.toChat.getDeptname());
        intent.putExtra("job", ((User) outer.adapter.toChat).getJob());
        intent.putExtra("email", ((User) outer.adapter.toChat).getEmail());
        // The adapter's context must be able to start activities. It is used both to resolve
        // UserInfoActivity and to launch it.
        intent.setClass(outer.adapter.context, UserInfoActivity.class);
        outer.adapter.context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The listener is both this and target, and the clicked view is the only argument. The
        // closure state repeats these for run to unpack.
        JoinPoint joinPoint = Factory.makeJP(tjp, this, this, view);
        ClickCounter instance = ClickCounter.getInstance();
        Object[] closureState = new Object[]{this, view, joinPoint};
        instance.countViewClick(new ChatAdapter$20$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }
}
