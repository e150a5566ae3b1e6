/*
 * Spinner adapter that can show a prompt entry ahead of its items. With showPrompt true, position
 * 0 is the prompt and position n maps to items[n - 1]. With it false, an empty list still yields
 * one prompt row. getItem returns null for a prompt row, and subclasses supply each item's text
 * through getLabel.
 */
package com.melvitix.vpplus.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitix.vpplus.R;

import java.util.List;

public abstract class SpinnerBaseAdapter<T> extends BaseAdapter {
    public List<T> items;
    protected boolean showPrompt = true;

    public SpinnerBaseAdapter(List<T> items) {
        this.items = items;
    }

    public abstract String getLabel(Object item);

    @Override
    public int getCount() {
        // For example, three items give 4 rows with the prompt and 3 without, and zero items give
        // 1 row either way.
        return (showPrompt ? items.size() + 1 : (items.size() == 0 ? 1 : items.size()));
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (showPrompt){
            if (position != 0) {
                item = items.get(position - 1);
            }
        } else {
            if (items.size() != 0) {
                item = items.get(position);
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner, parent, false);
        }

        // Assumes the spinner item layout holds a TextView with the platform text1 id; a reused
        // convertView is rebound here without inflating it again.
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        if (showPrompt){
            textView.setText((position == 0)
                    ? "请选择"
                    : getLabel(items.get(position - 1)));
        } else {
            textView.setText((items.size() == 0)
                    ? "请选择"
                    : getLabel(items.get(position)));
        }

        return convertView;
    }
}
