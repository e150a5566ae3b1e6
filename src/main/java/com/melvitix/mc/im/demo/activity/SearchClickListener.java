/*
 * Opens the search screen from the conversation list's search bar. onClick builds an AspectJ
 * JoinPoint from ajc$tjp_0, wraps itself, the view and the point in a SearchClickClosure, and
 * hands it to ClickCounter.countViewClick. The closure's run calls onClick_aroundBody0, which
 * starts SearchActivity from the fragment's activity.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SearchClickListener implements View.OnClickListener {
    final ConversationFragment outer;

    SearchClickListener(ConversationFragment conversationFragment) {
        outer = conversationFragment;
    }

    private static JoinPoint.StaticPart ajc$tjp_0;

    private static void ajc$preClinit() {
        Factory factory = new Factory("ConversationFragment.java", SearchClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.ConversationFragment$1", "android.view.View", "view", "", "void"), 69);
    }

    /**
     * The fragment must be attached, because getActivity supplies the context for the intent.
     */
    static final void onClick_aroundBody0(SearchClickListener listener, View view, JoinPoint joinPoint) {
        Intent intent = new Intent();
        intent.setClass(listener.outer.getActivity(), SearchActivity.class);
        intent.putExtra("channel", 2);
        listener.outer.startActivity(intent);
    }

    static {
        // ajc$tjp_0 is built when the class loads, so it is ready before the first click.
        ajc$preClinit();
    }

    // 点击交给 ClickCounter 统计，再由闭包执行实际的跳转
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = {this, view, joinPoint};
        clickCounter.countViewClick(new SearchClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
