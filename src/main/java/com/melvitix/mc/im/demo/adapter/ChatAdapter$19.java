/*
 * Opens UserInfoActivity for a contact captured when the listener is built. The profile fields are
 * copied into Intent extras at click time. As with the other click listeners, onClick hands a join
 * point to the click counter, and the body runs only when that join point proceeds.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Intent;
import android.view.View;

import com.melvitix.mc.im.datamodel.Contact;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.activity.UserInfoActivity;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * 查看联系人信息的点击事件
 */
class ChatAdapter$19 implements View.OnClickListener {

    private static JoinPoint.StaticPart tjp = null;
    final Contact u;
    final ChatAdapter adapter;

    static {
        preClinit();
    }

    /**
     * Runs once at class load, so tjp is ready before the first click.
     */
    private static void preClinit() {
        Factory factory = new Factory("ChatAdapter.java", ChatAdapter$19.class);
        tjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.adapter.ChatAdapter$19", "android.view.View", "v", "", "void"), 649);
    }

    ChatAdapter$19(ChatAdapter chatAdapter, Contact contact) {
        this.adapter = chatAdapter;
        this.u = contact;
    }

    /**
     * Reads the contact's fields at click time, so later changes to the same object show up. Sex,
     * job and email need u to be a User, or the casts throw ClassCastException. The receiving
     * activity reads the extras by these keys.
     */
    static final void onClickAroundBody(ChatAdapter$19 outer, View view, JoinPoint joinPoint) {
        Intent intent = new Intent();
        intent.putExtra("username", outer.u.getUsername());
        intent.putExtra("nick", outer.u.getNick());
        intent.putExtra("avatar", outer.u.getAvatar());
        intent.putExtra("sex", ((User) outer.u).getSex());
        intent.putExtra("deptname", outer.u.getDeptname());
        intent.putExtra("job", ((User) outer.u).getJob());
        intent.putExtra("email", ((User) outer.u).getEmail());
        // The adapter's context both resolves the target class and starts the activity.
        intent.setClass(outer.adapter.context, UserInfoActivity.class);
        outer.adapter.context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The join point carries the listener as this and target and the view as its argument. The
        // same three values sit in the closure state.
        JoinPoint joinPoint = Factory.makeJP(tjp, this, this, view);
        ClickCounter instance = ClickCounter.getInstance();
        Object[] closureState = new Object[]{this, view, joinPoint};
        instance.countViewClick(new ChatAdapter$19$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }
}
