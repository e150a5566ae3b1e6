/*
 * A list adapter that shows notice messages. Each row shows the message time as date and time
 * text, followed by the "Text" field of the notice body's JSON plus a fixed suffix. Each getView
 * call inflates a new row.
 */
package com.melvitix.mc.im.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.NoticeMessageBody;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageBoxAdapter extends BaseAdapter {
    private static final String TAG = LogUtils.makeLogTag(MessageBoxAdapter.class);

    private Context context;
    private LayoutInflater inflater;
    private Activity activity;


    private List<MCMessage> msglist;

    public MessageBoxAdapter(Context context, List<MCMessage> msglist) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The cast requires the caller to pass an Activity; any other Context throws
        // ClassCastException at construction.
        activity = (Activity)context;

        this.msglist = msglist;
    }

    @Override
    public int getCount() {
        return msglist.size();
    }

    @Override
    public Object getItem(int position) {
        return msglist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        MCMessage msg = msglist.get(position);
        View view = View.inflate(context,R.layout.mc_item_messagebox_list, null);
        holder.tv_message = (TextView) view.findViewById(R.id.tv_content);
        holder.tv_time = (TextView) view.findViewById(R.id.timestamp);

        // A new formatter is built for every row and uses the device's default locale and time
        // zone.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String times = sdr.format(new Date(msg.getMsgTime()));

        // The cast assumes every message in msglist carries a NoticeMessageBody; any other body
        // type throws ClassCastException here.
        NoticeMessageBody body = (NoticeMessageBody)msg.getBody();

        JSONObject messageJson = body.getMessage();

        holder.tv_time.setText(times);

        // Despite its name, this variable holds the row's content; if the JSON lacks a "Text" key,
        // fastjson returns null and the label starts with "null".
        String time = messageJson.getString("Text")+"【系统消息】";
        holder.tv_message.setText(time);


        return view;
    }


    /**
     * Holds the views looked up in the row that getView has just inflated; it is created anew on
     * each call.
     */
    private static class ViewHolder {
        TextView tv_title; //消息标题
        TextView tv_message; //消息内容
        TextView tv_time; //消息时间




    }

}
