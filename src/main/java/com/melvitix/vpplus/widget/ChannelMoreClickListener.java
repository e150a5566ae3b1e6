/*
 * Click handler for a channel's "more" button that holds the channel's ActionItem. Each click
 * builds a join point and hands a ClickClosure to ClickCounter.aroundClick; when the closure runs,
 * postChannelEvent posts an ItemClickEvent carrying a WebFragment for the item.
 */
package com.melvitix.vpplus.widget;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.event.ItemClickEvent;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.fragment.web.WebFragment;

import org.aspectj.lang.JoinPoint;

class ChannelMoreClickListener implements View.OnClickListener {
    //切面使用的onClick连接点信息
    private static final JoinPoint.StaticPart ON_CLICK_PART;
    final ActionItem item;
    final ChannelGroupView channelGroupView;

    static {
        // The static join-point description is built once when the class loads and is shared by
        // every instance.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("HeaderItemLayout.java", ChannelMoreClickListener.class);
        ON_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.widget.HeaderItemLayout$1", "android.view.View", "v", "", "void"),
                72);
    }

    ChannelMoreClickListener(ChannelGroupView channelGroupView, ActionItem item) {
        this.channelGroupView = channelGroupView;
        this.item = item;
    }

    /**
     * Static so that ClickClosure can call it with the listener it holds, reaching the item
     * through that listener.
     */
    static final void postChannelEvent(ChannelMoreClickListener listener) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ItemClickEvent(WebFragment.newInstance(listener.item)));
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = org.aspectj.runtime.reflect.Factory.makeJP(ON_CLICK_PART, this, this, v);
        ClickCounter counter = ClickCounter.aspectOf();
        // The listener must stay at index 0, since ClickClosure.run casts state[0] back to this
        // type.
        Object[] state = {this, v, point};
        //由切面决定是否执行postChannelEvent
        counter.aroundClick(new ClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
