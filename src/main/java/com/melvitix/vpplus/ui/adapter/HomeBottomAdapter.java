/*
 * One-item vlayout section that inflates the home bottom layout into a plain BaseViewHolder and
 * binds nothing, so the row shows only what that layout itself contains. A LinearLayoutHelper
 * places it as a single row inside the DelegateAdapter.
 */
package com.melvitix.vpplus.ui.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melvitix.vpplus.R;

public final class HomeBottomAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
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
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_bottom, parent, false));
    }

    /**
     * Left empty because the inflated layout takes no data.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
