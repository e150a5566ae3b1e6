/*
 * Handles a tap on a home channel header. The tap is first counted through ClickCounter, then an
 * ItemClickEvent carrying a WebFragment for the header's ActionItem is posted on the default
 * EventBus. onClick wraps this listener, the view and an AspectJ join point in a
 * ChannelHeaderClickClosure. dispatchClick, reached when that closure runs, does the posting.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.event.ItemClickEvent;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.fragment.web.WebFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

class ChannelHeaderClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final ActionItem item;
    final ChannelHeaderViewHolder holder;

    ChannelHeaderClickListener(ChannelHeaderViewHolder hol, ActionItem it) {
        this.holder = hol;
        this.item = it;
    }

    static void dispatchClick(ChannelHeaderClickListener annotation) {
        // Only the item is read here; subscribers to ItemClickEvent on the default bus receive the
        // fragment.
        EventBus.getDefault().post(new ItemClickEvent(WebFragment.newInstance(annotation.item)));
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);

        ClickCounter.getInstance().countViewClick(new ChannelHeaderClickClosure(
                new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static {
        Factory factory = new Factory("HomeChannelHeaderViewHolder.java", ChannelHeaderClickListener.class);
        // Made once when the class loads; each onClick builds its join point from this part.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.adapter.holder.HomeChannelHeaderViewHolder$1", "android.view.View", "v", "", "void"), 48);
    }
}
