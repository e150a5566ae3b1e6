package com.melvitix.mc.in.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;

import java.util.List;

/**
 * Count comes from msgList, but each row's content depends only on its position.
 */
public class COFMsgRecyclerViewAdapter extends RecyclerView.Adapter<COFMsgRecyclerViewAdapter.MyViewHolder> {

    private List<String> msgList;
    private Activity context;
    private LayoutInflater inflater;

    public COFMsgRecyclerViewAdapter(Activity context,List<String> msgList) {
        super();
        this.context=context;
        this.msgList = msgList;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder myholder, final int position) {
        myholder.setItemData(position);
    }

    /**
     * RecyclerView passes the view type here, not a position. The parent is given for layout
     * params, but the view is not attached, because RecyclerView attaches it.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.in_item_cof_msg_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_item;
        ImageView iv_head,iv_like,iv_content;
        TextView tv_name,tv_content,tv_date;

        public MyViewHolder(View satellite) {
            super(satellite);
            ll_item=(LinearLayout)satellite.findViewById(R.id.ll_item);
            iv_head=(ImageView) satellite.findViewById(R.id.iv_head);
            iv_like=(ImageView) satellite.findViewById(R.id.iv_like);
            iv_content=(ImageView)satellite.findViewById(R.id.iv_content);
            tv_name=(TextView)satellite.findViewById(R.id.tv_name);
            tv_content=(TextView)satellite.findViewById(R.id.tv_content);
            tv_date=(TextView)satellite.findViewById(R.id.tv_date);
        }

        /**
         * Positions 0, 3, 6, 9 and 12 show only the like icon. Other multiples of 4, such as 4, 8
         * and 16, get the short text. Positions like 1, 2, 5 and 7 get the long text. Every branch
         * sets both views, so recycled holders keep no stale state.
         */
        public void setItemData(int position) {
            if (position%3==0){
                iv_like.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
            }else {
                iv_like.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                if (position%4==0){
                    tv_content.setText("你好风刀霜剑速度快解放");
                }else {
                    tv_content.setText("发送到了会计法律是快递费诶污染纠纷的深刻理解法律上赌场许经理可如今来看的说法乌尔监考老师极度分裂看到苏V型廊坊市多位附近房间里谁开的房间诶");
                }
            }

            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });
        }
    }
}
