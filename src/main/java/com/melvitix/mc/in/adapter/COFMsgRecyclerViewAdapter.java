/*
 * Binds a list of fastjson objects, each a received like or comment, to RecyclerView rows that
 * show the sender's name, avatar and time, plus either a like icon or the comment text. The list
 * is held by reference, so a caller that changes it must call the adapter's notify methods.
 * Holders are inner objects that read msgList and the single AvatarLoader created in the
 * constructor each time a row is bound.
 */
package com.melvitix.mc.in.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.Date;
import java.util.List;

/**
 * One row per received comment or like in msgList.
 */
public class COFMsgRecyclerViewAdapter extends RecyclerView.Adapter<COFMsgRecyclerViewAdapter.MyViewHolder> {

    private List<JSONObject> msgList;
    private Activity context;
    private LayoutInflater inflater;
    private AvatarLoader avatarLoader;

    public COFMsgRecyclerViewAdapter(Activity context,List<JSONObject> msgList) {
        super();
        this.context=context;
        this.msgList = msgList;
        inflater=LayoutInflater.from(context);
        avatarLoader = new AvatarLoader(context);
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
     * Every row uses the same layout, so the second argument is never read. Inflating against
     * viewGroup with attach set to false gives the view its layout params without adding it yet.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.in_item_cof_msg_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up all row views once per holder, so binding a row only sets content and listeners.
     */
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
         * A like shows only the like icon, a comment its text. Every branch sets both views, so
         * recycled holders keep no stale state.
         */
        public void setItemData(int position) {
            // Reads the keys Nick, CreateTime, Avatar, Type and Content. CreateTime must be a
            // decimal string of milliseconds, as Date(long) expects, since parseLong throws
            // NumberFormatException if it is missing or not numeric.
            JSONObject msg = msgList.get(position);
            tv_name.setText(msg.getString("Nick"));
            tv_date.setText(CommonUtils.getTimestampString(new Date(Long.parseLong(msg.getString("CreateTime")))));
            avatarLoader.showAvatar(iv_head, msg.getString("Avatar"));
            // Only the exact string Zan counts as a like. Any other Type, including a missing one,
            // is shown as a comment.
            if ("Zan".equals(msg.getString("Type"))){
                iv_like.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
            }else {
                iv_like.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(msg.getString("Content"));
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
            // Returning false leaves the long press unconsumed.
            ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });
        }
    }
}
