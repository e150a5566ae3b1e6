/*
 * One-item vlayout section that inserts a blank divider of a given height. onCreateViewHolder
 * wraps a bare View, and onBindViewHolder gives it full width, the stored height and a light grey
 * background.
 */
package com.melvitix.vpplus.ui.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public final class SpacerAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Height in pixels, because it goes straight into LayoutParams.
     */
    private int height;

    public SpacerAdapter(int height) {
        this.height = height;
    }

    @Override
    public final LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public final int getItemCount() {
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new View(parent.getContext()));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set on bind, replacing the wrap-content params that BaseViewHolder applied when the
        // holder was created.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        holder.itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));
    }
}
