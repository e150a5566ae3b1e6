/*
 * Binds the home page banner: a looping FixedViewPager of action items with a page indicator, 160
 * dp high. The constructor sets the pager's page transformer and keeps three offscreen pages on
 * each side. bindView sets the items on a BannerAdapter, jumps to a page far from the start,
 * attaches the helper and the indicator, and installs a click listener. Both the bind and each tap
 * are reported to ClickCounter through AspectJ join points built from the two static parts. A tap
 * then starts the tapped item's action through ActionHelper.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.ui.adapter.BannerAdapter;
import com.melvitix.vpplus.views.viewpager.FixedViewPager;
import com.melvitix.vpplus.views.viewpager.VPPageIndicator;
import com.melvitix.vpplus.views.viewpager.ViewPagerHelper;
import com.melvitix.vpplus.views.viewpager.transformer.PageTransformer;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public final class BannerViewHolder extends BaseViewHolder {
    /**
     * Static join point parts, one for item clicks and one for bindView, made once in the static
     * block below.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0, ajc$tjp_1;
    private FixedViewPager pager;
    private VPPageIndicator indicator;
    private ViewPagerHelper pagerHelper;

    static {
        Factory factory = new Factory("HomeBannerViewHolder.java", BannerViewHolder.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.melvitix.vpplus.ui.adapter.holder.HomeBannerViewHolder$1",
                "android.support.v4.view.ViewPager:int", "parent:position", "", "void"), 62);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("11", "bindView", "com.melvitix.vpplus.ui.adapter.holder.HomeBannerViewHolder",
                "java.lang.Object:int:android.support.v7.widget.RecyclerView$Adapter", "data:position:adp", "", "void"), 44);
    }

    public BannerViewHolder(View itemView) {
        super(itemView);
        this.pager = (FixedViewPager) getView(R.id.vp_home_ad);
        this.pager.setPageTransformer(true, new PageTransformer());
        this.pager.setOffscreenPageLimit(3);
        this.indicator = (VPPageIndicator) getView(R.id.indicator_home_ad);
        this.pagerHelper = new ViewPagerHelper();
    }

    @Override
    public final void bindView(Object data, int position, RecyclerView.Adapter adp) {
        // Layout params are replaced on every bind, fixing the height at 160 dp converted to
        // pixels for the screen density: at a density of 2.0 that is 320 px.
        this.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160.0F, this.itemView.getResources().getDisplayMetrics())));
        // data must be a List whose elements are ActionItem, since each element is cast when
        // tapped.
        final List items = (List)data;
        // The click counter keeps the banner's items, to count a tap on the pager by its item.
        ClickCounter.getInstance().setActionItems(Factory.makeJP(ajc$tjp_1, this, this, new Object[]{data, Conversions.intObject(position), adp}));
        this.pager.setAdapter(new BannerAdapter(items));
        // start deep inside the looping page range so the banner can be swiped both ways
        this.pager.setCurrentItem((items.size() * 50), false);
        this.pagerHelper.attach(this.pager);
        // The indicator gets the real item count rather than the pager's page count.
        this.indicator.setViewPager(this.pager, items.size());
        new ViewPagerHelper().attach(this.pager);
        this.pager.setOnItemClickListener(new FixedViewPager.OnItemClickListener() {
            @Override
            public final void onItemClick(ViewPager parent, int position) {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, parent, Conversions.intObject(position));
                // The tap is counted before the action starts, using a join point that carries the
                // pager and the raw page position.
                ClickCounter.getInstance().countItemClick(joinPoint);
                // The raw position counts looping pages, so it is reduced modulo the item count:
                // with 4 items, page 203 maps to item 3.
                int realPosition = position % items.size();
                ActionHelper.startAction((ActionItem) items.get(realPosition));
            }

        });
    }
}
