package com.melvitix.vpplus.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected List<T> items;
    /**
     * A null list becomes a new empty list. A non-null list is kept by reference, so the caller's
     * later changes show after notifyDataSetChanged.
     */
    public ListBaseAdapter(List<T> items) {
        super();
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int arg0) {
        return items.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    
}
