/*
 * Shows a list of strings in a RecyclerView, one row per string, each row inflated from
 * upload_photo_back_item with the string written into its res_item text view. The adapter keeps
 * the very list passed to its constructor and reads it on every count and bind.
 */
package com.melvitix.vpplus.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.vpplus.R;

import java.util.ArrayList;
import java.util.List;

public final class UploadPhotoAdapter extends RecyclerView.Adapter {
    /**
     * The empty list is replaced in the constructor, so every row comes from the list the caller
     * passed in.
     */
    private List<String> items = new ArrayList<>();

    public UploadPhotoAdapter(List<String> list) {
        this.items = list;

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        // Position indexes the same list whose size getItemCount reports, so each bound position
        // has a string.
        String text = this.items.get(position);
        photoHolder.textView.setText(text);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_photo_back_item, parent, false);
        return new PhotoViewHolder(view);
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public PhotoViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.res_item);
        }
    }
}
