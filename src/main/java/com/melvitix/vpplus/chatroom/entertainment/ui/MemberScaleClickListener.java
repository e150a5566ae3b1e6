/*
 * Handles a tap on a cell's scale button by opening AudienceZoomActivity for the member at a fixed
 * adapter position. onClick only builds an AspectJ join point and hands a closure to ClickCounter.
 * Proceeding that closure runs onClickBody, which reads the member from the adapter's list.
 */
package com.melvitix.vpplus.chatroom.entertainment.ui;

import android.content.Intent;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.chatroom.entertainment.activity.AudienceZoomActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MemberScaleClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final InteractiveGroupLayout.MemberLayoutAdapter adapter;
    /**
     * Read by the adapter when the click happens; onClickBody indexes members with it, so the list
     * must still hold that index.
     */
    final int position;

    static {
        initStaticParts();
    }

    MemberScaleClickListener(InteractiveGroupLayout.MemberLayoutAdapter memberLayoutAdapter, int position) {
        this.adapter = memberLayoutAdapter;
        this.position = position;
    }

    // 织入点：onClick(View) 的方法执行
    private static void initStaticParts() {
        // The signature strings follow AspectJ's Factory format, and the resulting static part is
        // shared by every instance.
        Factory factory = new Factory("InteractiveGroupLayout.java", MemberScaleClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.chatroom.entertainment.ui.InteractiveGroupLayout$MemberLayoutAdapter$1", "android.view.View", "v", "", "void"), 232);
    }

    // 打开成员放大画面，由切面通过闭包执行
    static final void onClickBody(MemberScaleClickListener listener, View view, JoinPoint point) {
        Intent intent = new Intent(listener.adapter.getLayout().getContext(), AudienceZoomActivity.class);
        // For example, position 1 sends the second member's account as "audience", with
        // childPosition 1.
        intent.putExtra("audience", listener.adapter.members.get(listener.position).getAccount());
        intent.putExtra("childPosition", listener.position);
        listener.adapter.getLayout().getContext().startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
        ClickCounter instance = ClickCounter.getInstance();
        Object[] state = new Object[]{this, view, point};
        instance.countViewClick(new MemberScaleClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
