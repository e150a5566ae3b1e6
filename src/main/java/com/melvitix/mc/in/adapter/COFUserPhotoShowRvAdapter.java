/*
 * Shows the images of one folder in a four-column grid of square cells and tracks which ones the
 * user selects. Each bind reads the entry's isSelected flag ("1" means selected) into the selector
 * view, loads the thumbnail, and attaches a PhotoShowImageClickListener to the image and a
 * SelectClickListener to the selector. SelectClickListener changes the entry's flag,
 * selectImageList and selectCount, then rebinds and sends the list to handler; the adapter's
 * fields are the shared state between them.
 */
package com.melvitix.mc.in.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.util.DpPxUtils;
import com.melvitix.mc.in.util.ImageLoaderUtils;

import java.util.ArrayList;

public class COFUserPhotoShowRvAdapter extends RecyclerView.Adapter<COFUserPhotoShowRvAdapter.MyViewHolder> {
    Activity context;
    ArrayList<UserImageInfo> imageList;
    private int ivHeight;
    private LayoutInflater inflater;
    /**
     * Receives a message with what = 1 and the selected list after every accepted selection
     * change.
     */
    Handler handler;
    //已选中的图片
    ArrayList<UserImageInfo> selectImageList;
    //已选图片的数量
    int selectCount = 0;

    public COFUserPhotoShowRvAdapter(Activity context, ArrayList<UserImageInfo> imageList, Handler handler) {
        this.context = context;
        this.imageList = imageList;
        this.handler = handler;

        inflater = LayoutInflater.from(context);
        selectImageList = new ArrayList<>();
        // Cell side = (screen width - 10dp in px) / 4; for example a 1080px width at density 3
        // gives (1080 - 30) / 4 = 262px after integer division.
        int W = context.getWindowManager().getDefaultDisplay().getWidth();
        ivHeight = (W - DpPxUtils.dip2px(context, 10)) / 4;
    }

    @Override
    public int getItemCount() {
        return this.imageList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setItemData(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.in_item_cof_user_photo_show, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_show;
        ImageView iv_selector;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_show = (ImageView) itemView.findViewById(R.id.iv_show);
            iv_selector = (ImageView) itemView.findViewById(R.id.iv_selector);

            // Cast assumes iv_show sits in a RelativeLayout in the row layout; both sides are set
            // to ivHeight to make square cells.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_show.getLayoutParams();
            layoutParams.height = ivHeight;
            layoutParams.width = ivHeight;
            iv_show.setLayoutParams(layoutParams);
        }

        /** 供点击监听访问所属的适配器 */
        COFUserPhotoShowRvAdapter getOuterAdapter() {
            return COFUserPhotoShowRvAdapter.this;
        }

        public void setItemData(final int position) {
            final UserImageInfo detail = imageList.get(position);

            // Comparing from the literal handles a null flag, which counts as not selected.
            if ("1".equals(detail.getIsSelected())) {
                iv_selector.setSelected(true);
            } else {
                iv_selector.setSelected(false);
            }

            ImageLoaderUtils.loadImageWithFilePath(context, detail.getFilePath(), iv_show);
            iv_show.setOnClickListener(new PhotoShowImageClickListener(this, position));

            // The listener holds the entry itself rather than its position, so it updates exactly
            // the item bound here.
            iv_selector.setOnClickListener(new SelectClickListener(this, detail));
        }

    }
}
