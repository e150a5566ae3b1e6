/*
 * Stand-in for vlayout (not on Maven Central): lays out the sections of a DelegateAdapter one
 * below the other by handing on to RecyclerView's GridLayoutManager, each item spanning what its
 * section's LayoutHelper says.
 */
package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class VirtualLayoutManager extends GridLayoutManager {
    public static final int SPAN_COUNT = 12;

    private DelegateAdapter adapter;

    public VirtualLayoutManager(Context context) {
        super(context, SPAN_COUNT);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter == null ? SPAN_COUNT : adapter.findLayoutHelper(position).getSpanSize();
            }
        });
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        adapter = newAdapter instanceof DelegateAdapter ? (DelegateAdapter) newAdapter : null;
    }
}
