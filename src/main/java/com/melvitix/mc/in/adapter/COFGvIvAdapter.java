/*
 * Shows a list of UserImageInfo as square image cells and opens an image viewer when one is
 * tapped. The constructor copies the caller's list, so later changes to that list appear only
 * after refreshData. clearShowData and refreshData change this copy and then call
 * notifyDataSetChanged so the grid redraws.
 */
package com.melvitix.mc.in.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.util.ActUtil;
import com.melvitix.mc.in.util.ImageLoaderUtils;
import com.melvitix.mc.in.util.Util;

import java.util.ArrayList;
import java.util.List;

public class COFGvIvAdapter extends BaseAdapter {

    Activity context;
    List<UserImageInfo> data = null;
    private int ivHeight;

    static class Holder {
        ImageView iv;
    }

    private LayoutInflater inflater;

    public COFGvIvAdapter(Activity context, List<UserImageInfo> data, int ivHeight) {
        this.context = context;
        this.ivHeight = ivHeight;
        inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
        if (!Util.isListEmpty(data)) {
            this.data.addAll(data);
        }
    }

    public void clearShowData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.in_item_cof_gridview_imge, null, false);
            holder = new Holder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);

            // The side length is fixed for the adapter, so the square size is set once at
            // inflation and kept when the cell is reused.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ivHeight, ivHeight);
            holder.iv.setLayoutParams(parms);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final UserImageInfo info = data.get(position);

        ImageLoaderUtils.loadImageWithUrl(context, info.getUrl(), holder.iv);

        // A new listener is set on every bind because a reused cell may now show another position.
        // It captures that position and the adapter's whole list.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActUtil.startShowImgVpActivity(context, position, 1, "0", data, "");
            }
        });

        return convertView;
    }

    public void refreshData(List<UserImageInfo> list) {
        if (!Util.isListEmpty(list)) {
            // Passing in the adapter's own list skips the copy, because clearing it first would
            // empty the source before addAll. A null or empty list leaves the data unchanged but
            // still notifies.
            if (list != data) {
                data.clear();
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

}
