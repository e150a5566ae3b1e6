/*
 * Lets subclasses supply only createItemView, since every other PagerAdapter hook is final here.
 * Each page's key object is a PositionedView pairing the position with the view. instantiateItem
 * adds that view to the container at full size, destroyItem removes it, isViewFromObject matches
 * it by identity, and getItemPosition reports the stored position.
 */
package com.melvitix.vpplus.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.vpplus.ui.adapter.home.PositionedView;

public abstract class BasePagerAdapter extends PagerAdapter {

    public BasePagerAdapter() {
    }

    public abstract View createItemView(ViewGroup viewgroup, int i);

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        PositionedView positionedview = (PositionedView) obj;
        if (positionedview != null)
            viewgroup.removeView(positionedview.view);
    }

    @Override
    public final int getItemPosition(Object obj) {
        obj = (PositionedView) obj;
        if (obj == null)
            return -1;
        return ((PositionedView) (obj)).position;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int i) {
        View view = createItemView(viewgroup, i);
        PositionedView positionedview = new PositionedView(i, view);
        // The view is added here, so createItemView must return a view without a parent.
        viewgroup.addView(view, new android.view.ViewGroup.LayoutParams(-1, -1));
        return positionedview;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        obj = (PositionedView) obj;
        return obj != null && view == ((PositionedView) (obj)).view;
    }
}
