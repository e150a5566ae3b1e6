/*
 * Click listener for the delete button, which asks for confirmation before the post is deleted.
 * onClick wraps the listener, the view and a join point in a DeleteClickListenerClosure and passes
 * the linked join point to ClickCounter.countViewClick. When that join point proceeds, onClickBody
 * shows a tip dialog, and only a confirmation goes on to the adapter's deleteTweet through
 * DeleteConfirmCallback.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class DeleteClickListener implements View.OnClickListener {

    final COFRecyclerViewAdapter.MyViewHolder holder;
    final CircleOfFriendInfo info;

    DeleteClickListener(COFRecyclerViewAdapter.MyViewHolder holder, CircleOfFriendInfo info) {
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
        DeleteClickListenerClosure closure = new DeleteClickListenerClosure(state);
        ProceedingJoinPoint linkedClosure = closure.linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(linkedClosure);
    }

    /**
     * Must stay above the static block, because static initializers run in textual order and a
     * later null initializer would overwrite the value initJoinPoints set.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("COFRecyclerViewAdapter.java", DeleteClickListener.class);

        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.melvitix.mc.in.adapter.COFRecyclerViewAdapter$MyViewHolder$1",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                188);
    }
    static final void onClickBody(DeleteClickListener listener, View view, JoinPoint joinPoint) {
        // The position is the tag setItemData put on the delete view. It is read at click time and
        // held by the callback until the dialog is answered.
        final int position = (Integer) view.getTag();

        DialogUtil.showTipDialog(listener.holder.adapter.context, R.string.mc_circle_delete_cof, new DeleteConfirmCallback(listener, position));
    }
}
