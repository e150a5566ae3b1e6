/*
 * Click listener for a row's avatar that opens UserInfoActivity for the post's author. onClick
 * wraps the listener, the clicked view and a join point in a ProfileClickListenerClosure and
 * passes the linked join point to ClickCounter.countViewClick. onClickBody runs when that join
 * point is proceeded. It copies the author fields from the info captured at bind time into intent
 * extras and starts the activity from the adapter's activity.
 */
package com.melvitix.mc.in.adapter;

import android.content.Intent;
import android.view.View;

import com.melvitix.mc.im.demo.activity.UserInfoActivity;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class ProfileClickListener implements View.OnClickListener {

    final COFRecyclerViewAdapter.MyViewHolder holder;
    final CircleOfFriendInfo info;

    ProfileClickListener(COFRecyclerViewAdapter.MyViewHolder holder, CircleOfFriendInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = new Object[3];
        state[0] = this;
        state[1] = v;
        state[2] = joinPoint;
        ProfileClickListenerClosure closure = new ProfileClickListenerClosure(state);
        ProceedingJoinPoint linkedClosure = closure.linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(linkedClosure);
    }

    /**
     * Must precede the static block, since static initializers run in textual order and a later
     * null initializer would reset the stored static part.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("COFRecyclerViewAdapter.java", ProfileClickListener.class);

        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.melvitix.mc.in.adapter.COFRecyclerViewAdapter$MyViewHolder$3",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                234);
    }

    /**
     * The values come from the CircleOfFriendInfo held since the row was bound, not from a fresh
     * lookup. They travel as string extras under fixed keys.
     */
    static final void onClickBody(ProfileClickListener listener, View view, JoinPoint joinPoint) {

        Intent intent = new Intent();
            intent.putExtra("username", listener.info.getUserName());
            intent.putExtra("nick", listener.info.getNick());
            intent.putExtra("avatar", listener.info.getAvatar());
            intent.putExtra("tel", listener.info.getUserName());
            intent.putExtra("sign", listener.info.getUserSign());
            intent.setClass(listener.holder.adapter.context, UserInfoActivity.class);
            listener.holder.adapter.context.startActivity(intent);
    }

}
