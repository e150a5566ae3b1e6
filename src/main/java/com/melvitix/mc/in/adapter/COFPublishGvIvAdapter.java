/*
 * Backs a photo grid for publishing: each entry of data is an image file path shown in a square
 * cell with a delete icon, and the last entry is drawn as an add button instead. data is the
 * caller's list held by reference, so clearShowData, refreshData and PublishDeleteClickListener
 * change that list directly before notifying.
 */
package com.melvitix.mc.in.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.util.DpPxUtils;
import com.melvitix.mc.in.util.ImageLoaderUtils;
import com.melvitix.mc.in.util.Util;

import java.util.List;

public class COFPublishGvIvAdapter extends BaseAdapter {

    private Activity context;

    List<String> data = null;
    private int ivHeight;

    static class Holder {
        ImageView iv;
        ImageView iv_delete;
    }

    private LayoutInflater inflater;

    public COFPublishGvIvAdapter(Activity context, List<String> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = context.getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Four cells share the screen width after 56 dp of margin. If dip2px returns 168 px on a
        // 1080 px screen, each cell is (1080 - 168) / 4 = 228 px square.
        this.ivHeight = (screenWidth - DpPxUtils.dip2px(context, 56.0F)) / 4;
    }

    public void clearShowData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // At most nine cells are shown. Entries past index 8 stay in the list but are never bound.
        return data.size() <= 9 ? data.size() : 9;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.in_item_cof_gridview_imge_publish, null, false);
            holder = new Holder();
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);

            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ivHeight, ivHeight);
            holder.iv.setLayoutParams(parms);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // With four entries, positions 0 to 2 load their paths and position 3 gets the add icon
        // with no delete icon. With ten entries only nine are shown, so the add icon never
        // appears.
        if (position == data.size() - 1 && data.size() != 10) {
            ImageLoaderUtils.loadImageWithResource(context, R.drawable.ic_in_circle_add_iv, holder.iv);
            holder.iv_delete.setVisibility(View.GONE);
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImageWithFilePath(context, data.get(position), holder.iv);
        }
        // The position is written on every bind, so a reused cell deletes the item it now shows.
        // The delete listener reads this tag back.
        holder.iv_delete.setTag(position);
        holder.iv_delete.setOnClickListener(new PublishDeleteClickListener(this));
        return convertView;
    }

    public void refreshData(List<String> list) {
        if (!Util.isListEmpty(list)) {
            if (list != data) {
                data.clear();
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

}
