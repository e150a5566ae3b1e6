/*
 * Supplies a recycler adapter over a list of ActionItem whose cells are MenuViewHolder views, each
 * built with the Context of the AllMenuItemLayout given to the constructor rather than the parent
 * view group.
 */
package com.melvitix.vpplus.widget;

import android.view.ViewGroup;

import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.model.MenuViewHolder;
import com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;

import java.util.List;

public final class AllMenuItemAdapter extends BaseRecyclerAdapter<ActionItem> {
    final AllMenuItemLayout layout;

    public AllMenuItemAdapter(AllMenuItemLayout layout, List<ActionItem> list) {
        super(list);
        this.layout = layout;
    }

    @Override
    public final BaseViewHolder<ActionItem> createViewHolder(ViewGroup viewGroup) {
        // The viewGroup argument is ignored; the holder takes the layout's context.
        return new MenuViewHolder(layout.getContext());
    }
}
