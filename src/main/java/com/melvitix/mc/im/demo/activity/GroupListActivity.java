/*
 * Lists the group chats the user belongs to, newest modification first, with live search and two
 * send modes. onCreate loads every group from the group manager, keeps those whose isUsered is
 * true, sorts them with ModifyTimeComparator and shows them above a footer that gives the count.
 * refresh repeats that load. Each change to the search box rebuilds the adapter over groups whose
 * nickname or member names match. When the activity is started with share data or a forwarded
 * message, CreateShareMessage sends a share to a group and polls its status on a Timer.
 * createForwardMessge re-addresses the forwarded message to a group and opens that chat.
 */
package com.melvitix.mc.im.demo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.demo.adapter.GroupAdapter;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.ShareMessageBody;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.MsgUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 群聊界面
 */
public class GroupListActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(GroupListActivity.class);
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only if it still
     * points to that instance.
     */
    public static GroupListActivity instance;
    private LinearLayout noResultHeader;

    private ListView listView;

    private ImageView tvCreateGroup;

    private ProgressDialog progressDialog;
    private List<Group> groupList = new ArrayList<Group>();
    private GroupAdapter adapter;

    /**
     * Raw payload from the "data" extra; a non-empty value puts the screen into share mode.
     */
    public String shareData;
    private TextView tvTotal;

    /**
     * Used only for share status polling; it is replaced on each successful send and cancelled in
     * onDestroy.
     */
    Timer timer = new Timer();
    /**
     * Number of polls left before a share counts as failed; reset to 6 for each share.
     */
    int timeOut;
    public MCMessage forwardMsg;
    private Conversation conversation;
    EditText et_search;
    private ImageButton search_clear;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_grouplist);
        instance = this;
        shareData = getIntent().getStringExtra("data");
        forwardMsg = (MCMessage) getIntent().getParcelableExtra("forwardMsg");
        // Only groups with isUsered true are kept, the same filter refresh applies.
        List<Group> groups = MC_IM.getInstance().getGroupManager().getAllGroups();
        for (Group g : groups) {
            if (g.isUsered()) {
                groupList.add(g);
            }
        }
        Collections.sort(groupList, new ModifyTimeComparator());
        progressDialog = new ProgressDialog(this);
        noResultHeader = (LinearLayout) findViewById(R.id.ll_header);

        listView = (ListView) findViewById(R.id.listview);
        // The footer shows the group count, and refresh updates the same text.
        View footerView = LayoutInflater.from(this).inflate(R.layout.mc_item_grouplist_footer, null);
        tvTotal = (TextView) footerView.findViewById(R.id.tv_total);

        tvTotal.setText(groupList.size() + "个群聊");
        tvCreateGroup = (ImageView) findViewById(R.id.tv_create_group);
        et_search = (EditText) findViewById(R.id.search);
        search_clear = (ImageButton) findViewById(R.id.search_clear);

        adapter = new GroupAdapter(GroupListActivity.this, groupList, null);
        // The footer belongs to the ListView, so it survives every later setAdapter call made by
        // search and refresh.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        // In share or forward mode, the create-group button is hidden because the screen is only
        // used to pick a target.
        if ((shareData != null && !"".equals(shareData)) || forwardMsg != null) {// 转发过来的群聊不需要创建群聊
            tvCreateGroup.setVisibility(View.INVISIBLE);
        }

        tvCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(GroupListActivity.this, CreateGroupActivity.class);
                startActivity(intent);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke hides the no-result header first, and the search branch shows it
                // again only when nothing matches.
                if (noResultHeader.getVisibility() == View.VISIBLE) {
                    noResultHeader.setVisibility(View.GONE);
                }
                // The search branch checks the untrimmed text but filters with the trimmed input.
                // Whitespace-only text therefore searches with an empty string, which every
                // nickname contains.
                String input = et_search.getText().toString().trim();
                if (s.length() > 0) {
                    search_clear.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                    List<Group> searchList = new ArrayList<Group>();
                    // A group also matches when its member-name string contains one of the
                    // usernames the user manager returns for this input.
                    List<String> usernameList = MC_IM.getInstance().getUserManager().getSearchUser(input);
                    for (Group g : groupList) {
                        // This is a case-insensitive nickname match, so "dev" finds "Dev Team".
                        // The continue skips the member check, so a group is never added twice.
                        if (g.getNick().toUpperCase().contains(input.toUpperCase())) {
                            searchList.add(g);
                            continue;
                        }
                        for (String uname : usernameList) {
                            if (g.getMembersname().contains(uname)) {
                                searchList.add(g);
                                // One matching member is enough to include the group.
                                break;
                            }
                        }
                    }
                    // Unlike the initial adapter, this one receives the current input as its third
                    // argument.
                    adapter = new GroupAdapter(GroupListActivity.this, searchList, input);
                    if (searchList.size() <= 0) {
                        noResultHeader.setVisibility(View.VISIBLE);
                    }
                    listView.setAdapter(adapter);
                } else {
                    // Empty text restores the full list and shows the count footer again.
                    search_clear.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    adapter = new GroupAdapter(GroupListActivity.this, groupList, input);
                    listView.setAdapter(adapter);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which restores the unfiltered list.
                et_search.setText("");
            }
        });
    }

    class ModifyTimeComparator implements Comparator<Group> {
        /**
         * Sorts by modify time, largest first. Times 200 and 100 give -1, so 200 comes first.
         * Equal times give 0, and Collections.sort is stable, so those groups keep their loaded
         * order.
         */
        public int compare(Group o1, Group o2) {

            // 按照修改时间降序排列
            if (o1.getModifyTime() > o2.getModifyTime()) {
                return -1;
            } else if (o1.getModifyTime() == o2.getModifyTime()) { // 按照时间相等
                return 0;
            } else if (o1.getModifyTime() < o2.getModifyTime()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Builds a SHARE group message from shareData and adds it to the conversation before sending,
     * so it appears locally right away. Every failure path removes it again.
     */
    public void CreateShareMessage(final String groupname) {
        final MCMessage msg = MCMessage.createSendMessage(MsgType.SHARE);
        msg.setChatType(ChatType.GROUP);
        msg.setMsgKind(MsgKind.GROUPCHAT);

        ShareMessageBody body = new ShareMessageBody(shareData);
        Log.i(TAG, ">>>>>> JsonMsg:" + JSON.toJSONString(body));
        msg.setBody(body);
        msg.setTo(groupname);

        conversation = MC_IM.getInstance().getChatManager().getConversation(groupname);

        conversation.addMessage(msg);

        progressDialog.setMessage("正在分享...");
        progressDialog.show();
        // Allows six pending polls; see the trace in the timer task.
        timeOut = 6;
        MC_IM.getInstance().getChatManager().sendMessage(msg, new MCCallBack() {
            @Override
            public void onSuccess() {
                // Send success only starts polling. The share counts as done only once
                // getMessageState reports SUCCESS. A cancelled Timer cannot schedule again, so a
                // fresh one is created.
                timer.cancel();
                timer = new Timer();
                // The first poll runs after 1500 ms and then every 1500 ms after that.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Trace: each poll that is not yet SUCCESS while timeOut is above 0 lowers
                        // it, going 6, 5, …, 1, 0 over polls one to six. At the seventh poll,
                        // about 10.5 seconds in, the share is declared failed and the message is
                        // removed.
                        if (timeOut <= 0 && MC_IM.getInstance().getChatManager().getMessageState(msg.getMsgId()) != MsgStatus.SUCCESS) {
                            if (MC_IM.getInstance().getChatManager().getMessageState(msg.getMsgId()) != MsgStatus.SUCCESS) {
                                timer.cancel();
                                MC_IM.getInstance().getChatManager().getConversation(groupname).removeMessage(msg.getMsgId(), null);
                                progressDialog.dismiss();
                                // Timer tasks run off the main thread, so the toast is posted to
                                // the UI thread.
                                GroupListActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GroupListActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            if (MC_IM.getInstance().getChatManager().getMessageState(msg.getMsgId()) == MsgStatus.SUCCESS) {
                                timer.cancel();
                                // On success, the contact picker is closed if it is still alive,
                                // and this screen finishes after the toast.
                                if (SingleSelectContactActivity.instance != null) {
                                    SingleSelectContactActivity.instance.finish();
                                }
                                progressDialog.dismiss();
                                GroupListActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GroupListActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                        GroupListActivity.this.finish();
                                    }
                                });
                            } else {
                                timeOut--;
                            }
                        }
                    }
                }, 1500, 1500);

            }

            @Override
            public void onError(int code, String desc) {
                // Removes the message that was added before sending, so a failed share leaves
                // nothing in the conversation.
                MC_IM.getInstance().getChatManager().getConversation(groupname).removeMessage(msg.getMsgId(), null);
                progressDialog.dismiss();
                Toast.makeText(GroupListActivity.this, "分享失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });

    }

    /**
     * 创建转发消息
     */
    public void createForwardMessge(Group g) {
        // Reuses the received message object as a new outgoing group message, addressed to the
        // chosen group.
        conversation = MC_IM.getInstance().getChatManager().getConversation(g.getUsername());
        // A fresh id and the current time keep the forwarded copy distinct from the message it
        // came from.
        forwardMsg.setMsgId(MsgUtils.getUniqueMessageId());
        forwardMsg.setMsgTime(System.currentTimeMillis());
        forwardMsg.setDirection(MsgDirection.SEND);
        forwardMsg.setFrom(MC_IM.getInstance().getSessionManager().getCurrentUser());
        forwardMsg.setTo(g.getUsername());
        forwardMsg.setChatType(ChatType.GROUP);
        forwardMsg.setMsgKind(MsgKind.GROUPCHAT);
        // The status is set to CREATE and the message is only added here. This method does not
        // send it and opens the chat screen instead.
        forwardMsg.setStatus(MsgStatus.CREATE);
        conversation.addMessage(forwardMsg);
        Intent intent = new Intent(GroupListActivity.this, ChatActivity.class);
        intent.putExtra("groupname", g.getUsername());
        intent.putExtra("chatType", ChatType.GROUP.ordinal());
        intent.putExtra("groupNick", g.getGroupChatNick());
        // CLEAR_TOP reuses an existing ChatActivity in the task instead of stacking another one on
        // top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending status polls once the screen is gone.
        timer.cancel();
        // Clears the static handle only if a newer instance has not already replaced it.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Reloads and re-sorts the list in place. The adapter is rebuilt without search input, so any
     * text in the search box is not reapplied.
     */
    public void refresh() {
        groupList.clear();
        List<Group> groups = MC_IM.getInstance().getGroupManager().getAllGroups();
        for (Group g : groups) {
            if (g.isUsered()) {
                groupList.add(g);
            }
        }
        Collections.sort(groupList, new ModifyTimeComparator());
        adapter = new GroupAdapter(GroupListActivity.this, groupList, null);
        tvTotal.setText(groupList.size() + "个群聊");
        listView.setAdapter(adapter);
    }
}
