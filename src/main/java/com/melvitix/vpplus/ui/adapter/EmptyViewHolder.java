/*
 * Placeholder holder that BaseRecyclerAdapter creates for view type 0. It inflates the platform's
 * single-text layout, sets a fixed no-data message centered with 10 px top and bottom padding, and
 * leaves bindView empty.
 */
package com.melvitix.vpplus.ui.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

final class EmptyViewHolder<T> extends BaseViewHolder<T> {
    EmptyViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        TextView tv = (TextView) itemView;
        tv.setText("当前没有数据");
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 10, 0, 10);
    }
}
