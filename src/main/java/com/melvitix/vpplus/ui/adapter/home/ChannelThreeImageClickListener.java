/*
 * Handles a tap on a three-image channel row. onClick hands ClickCounter a
 * ChannelThreeImageClickClosure holding this listener, the view and an AspectJ join point. When
 * the closure runs, dispatchClick saves the item's preference with the row's context, turns the
 * row title to its selected color, and posts a SelectionEvent with a WebFragment for the item on
 * the default EventBus.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.event.SelectionEvent;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.fragment.web.WebFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

class ChannelThreeImageClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final ActionItem item;
    final ChannelThreeImageViewHolder holder;

    ChannelThreeImageClickListener(ChannelThreeImageViewHolder hol, ActionItem it) {
        this.holder = hol;
        this.item = it;
    }

    static void dispatchClick(ChannelThreeImageClickListener annotation) {
        annotation.item.savePreference(annotation.holder.itemView.getContext());
        // Recoloring here makes the tap visible right away; later binds take the color from
        // item.isSelected.
        annotation.holder.setTitleSelected(true);
        EventBus.getDefault().post(new SelectionEvent(WebFragment.newInstance(annotation.item)));
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);

        ClickCounter.getInstance().countViewClick(new ChannelThreeImageClickClosure(
                new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static {
        Factory factory = new Factory("HomeChannelThreeImageHolder.java", ChannelThreeImageClickListener.class);
        // Made once when the class loads; each onClick builds its join point from this part.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.adapter.holder.HomeChannelThreeImageHolder$1", "android.view.View", "v", "", "void"), 43);
    }
}
