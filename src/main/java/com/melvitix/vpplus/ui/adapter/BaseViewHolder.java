/*
 * View holder that makes each row match its parent's width with wrap-content height and caches
 * child views by id in a SparseArray, so each findViewById runs once per id per holder. Subclasses
 * override bindView, which does nothing here.
 */
package com.melvitix.vpplus.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mViews = new SparseArray<>();
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A failed lookup stores null, which reads back as a miss, so the search repeats on the
        // next call for that id.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public TextView getTextView(int viewId){
        return (TextView) getView(viewId);
    }

    public ImageView getImageView(int viewId){
        return (ImageView) getView(viewId);
    }

    public void bindView(T data, int position, RecyclerView.Adapter adapter){

    }
}
