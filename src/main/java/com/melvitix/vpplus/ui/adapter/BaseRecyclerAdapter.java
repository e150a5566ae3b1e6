/*
 * Base RecyclerView adapter that keeps a list of items and, when that list is empty, reports one
 * row of view type 0, which onCreateViewHolder fills with an EmptyViewHolder. Otherwise every
 * position has view type 1 and gets its holder from the subclass's createViewHolder.
 * onBindViewHolder then passes the item, its position and this adapter to BaseViewHolder.bindView.
 */
package com.melvitix.vpplus.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Held by reference and edited in place by setItems, so it must be non-null and accept clear
     * and addAll.
     */
    protected List<T> items;

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    public abstract BaseViewHolder<T> createViewHolder(ViewGroup parent);

    /**
     * Returns null instead of throwing for an out-of-range position, for example position 0 of the
     * placeholder row when the list is empty.
     */
    public final T getItem(int position) {
        T item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
        }
        return item;
    }

    public final List<T> getItems() {
        return items;
    }

    /**
     * Copies into the existing list rather than replacing it, so the argument must be a different
     * list from getItems(); passing that same list clears it before the copy and leaves it empty.
     */
    public final void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // An empty list still shows one row with the empty-data message
    @Override
    public int getItemCount() {
        return items.size() == 0 ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the placeholder row, and onCreateViewHolder switches on this value.
        return items.size() == 0 ? 0 : 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        // Skips the placeholder row, which has no item to bind.
        if (items.size() > 0) {
            viewHolder.bindView(items.get(position), position, this);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == 0) {
            holder = new EmptyViewHolder(parent);
        } else {
            holder = createViewHolder(parent);
        }
        return holder;
    }
}
