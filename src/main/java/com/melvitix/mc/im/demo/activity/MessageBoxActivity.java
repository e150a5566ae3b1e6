/*
 * Lists system notices from the notice manager in a ListView through MessageBoxAdapter; taps on
 * the delete label go to MessageBoxClickListener, and back finishes the screen.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.demo.adapter.MessageBoxAdapter;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.imdemo_v2.R;

import java.util.List;

public class MessageBoxActivity extends Activity {
    protected List<MCMessage> msglist;
    private ListView msglistView;

    private MessageBoxAdapter adapter;

    /**
     * Public and taking a View, the signature Android needs for a layout's android:onClick
     * handler.
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_message_box);
        // Notices are filtered by the SYSMSG constant's ordinal, so reordering MsgKind changes
        // which kind is loaded.
        msglist = MC_IM
                .getInstance()
                .getNoticeManager()
                .queryNoticeMsgByMsgKind(MsgKind.SYSMSG.ordinal());
        msglistView = (ListView) findViewById(R.id.list);
        TextView rightTv = (TextView) findViewById(R.id.tv_delete);
        adapter = new MessageBoxAdapter(this, msglist);
        msglistView.setAdapter(adapter);
        rightTv.setOnClickListener(new MessageBoxClickListener(this));
    }
}
