/*
 * Lets the user pick contacts, either to create a group or to add members to an existing one,
 * using the selection fields of SelectContactActivity. onCreate picks the mode from the intent
 * extras and builds a pinyin-sorted friend list. It also wires a search filter, a select-all
 * checkbox and the confirm button. Picks collect in addList, while existList holds people who may
 * not be picked again; both feed the size limits and the select-all state. The confirm handler
 * calls handleGroup, which talks to the group manager and, on success, moves on to the chat or to
 * the group settings.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.IMCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.SelectContactAdapter;
import com.melvitix.mc.im.tools.PinyinComparator;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class CreateGroupActivity extends SelectContactActivity {
    private static final String TAG = LogUtils.makeLogTag(CreateGroupActivity.class);

    /**
     * Null for a new group until creation succeeds. For an existing group it comes from
     * GroupManager in onCreate and stays null if that group is unknown.
     */
    private Group group;
    /**
     * True unless a groupname extra was passed; the confirm handler and the selection limits both
     * read it.
     */
    public boolean isNewGroup;
    public String groupname;
    private String username;
    /**
     * 新建群组，或向已有群组添加成员
     *
     * @param newmembers
     */
    final void handleGroup(List<User> newmembers) {
        if (isNewGroup) {
            MC_IM.getInstance().getGroupManager().createPrivateGroup(newmembers, -1, new IMCallBack() {

                @Override
                public void onError(int code, String msg) {
                    progressDialog.dismiss();
                    Toast.makeText(CreateGroupActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object object) {
                    // group is set first because the extras below read its username and nickname.
                    group = (Group) object;
                    progressDialog.dismiss();
                    // GroupListActivity.instance is refreshed only while that screen is still
                    // alive, so the new group shows up there.
                    if (GroupListActivity.instance != null) {
                        GroupListActivity.instance.refresh();
                    }
                    // 如果是使用人员或者部门的方式创建的群组，在创建完群组之后跳转到聊天界面
                    Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                    intent.putExtra("groupname", group.getUsername());
                    intent.putExtra("chatType", ChatType.GROUP.ordinal());
                    intent.putExtra("groupNick", group.getGroupChatNick());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            MC_IM.getInstance().getGroupManager().addGroupMembers(group, newmembers, new IMCallBack() {

                @Override
                public void onError(int code, String msg) {
                    progressDialog.dismiss();
                    Toast.makeText(CreateGroupActivity.this, msg, Toast.LENGTH_LONG).show();
                    // For error code 1023, the open chat for this group, if there is one, is
                    // closed along with this screen. For other codes the screen stays open and
                    // addList keeps its picks.
                    if(code == 1023){
                        if(ChatActivity.instance != null){
                            if(ChatActivity.instance.getToChat().getUsername().equals(groupname)){
                                ChatActivity.instance.finish();
                            }
                        }
                        CreateGroupActivity.this.finish();
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    progressDialog.dismiss();
                    // If the chat for this group is open, its header count is set to
                    // group.getMemberCount() in bold parentheses.
                    if(ChatActivity.instance != null){
                        if(ChatActivity.instance.getToChat().getUsername().equals(groupname)){
                            ChatActivity.instance.groupNum.setText(Html.fromHtml("<b>(" + group.getMemberCount() + ")</b>"));
                        }
                    }
                    Intent intent = new Intent(getApplicationContext(), GroupSettingActivity.class);
                    intent.putExtra("groupname", group.getUsername());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean isAllSelect(List userList) {
        boolean isALLSelect;
        if (addList.containsAll(userList) || (isNewGroup && !(addList.size() < 49)) || (!isNewGroup && !(addList.size() + existList.size() < 50))) {
            isALLSelect = true;
        } else {
            List<User> temp = new ArrayList<User>();
            temp.addAll(userList);
            temp.removeAll(existList);
            if (addList.containsAll(temp)) {
                isALLSelect = true;
            } else {
                isALLSelect = false;
            }
        }
        return isALLSelect;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // The mode depends on the extras. A groupname means adding to that group, a username means
        // a new group seeded with that user, and neither means a new empty group.
        super.onCreate(arg0);
        username = getIntent().getStringExtra("username");
        groupname = getIntent().getStringExtra("groupname");
        if (groupname != null) {
            isNewGroup = false;
            group = MC_IM.getInstance().getGroupManager().getGroup(groupname);
            if (group != null) {
                // existList is replaced by the group's members; if the group is not found it is
                // left unchanged.
                existList = group.getMembers();
            }
        } else if (username != null) {
            // 从单聊直接返回用户名
            isNewGroup = true;
            User user = MC_IM.getInstance().getUserManager().getUser(username);
            // The seeded user counts as both existing and picked, with selectCount starting at 1.
            existList.add(user);
            selectCount = 1;
            addList.add(user);
        } else {
            isNewGroup = true;
        }
        // 好友列表，按拼音排序
        final List<User> allusers = new ArrayList<User>();
        for (User u : MC_IM.getInstance().getUserManager().getAllUser().values()) {
            // Only friends are offered, skipping entries whose username is item_new_friends or
            // item_groups.
            if (u.isFriend()
                    && !u.getUsername().equals("item_new_friends")
                    && !u.getUsername().equals("item_groups")) {
                allusers.add(u);
            }
        }
        Collections.sort(allusers, new PinyinComparator() {});
        adapter = new SelectContactAdapter(this, allusers, R.layout.mc_item_creategroup_list_checkbox, null);
        // Adding a footer before setAdapter makes ListView wrap the adapter, so headerView can be
        // added and removed later; the footer is taken off right after binding. The same three
        // steps follow every adapter swap below.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        listView.setOnItemClickListener(new ContactItemClickListener());

        etSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any header left from an earlier empty search is removed before the list is
                // rebuilt.
                if (listView.getHeaderViewsCount() > 0) {
                    listView.removeHeaderView(headerView);
                }
                String strSearch = etSearch.getText().toString().trim();
                // The branch tests the raw text but matches on the trimmed text. Whitespace alone
                // therefore gives an empty strSearch, which every nick contains, so all users are
                // listed.
                if (s.length() > 0) {
                    cbAllSelect.setClickable(false);
                    if (users_temp != null) {
                        users_temp.clear();
                    }
                    users_temp = (List<User>) new ArrayList<User>();
                    for (User u : allusers) {
                        String name = u.getNick();//或者名字/名称或者昵称
                        String email = u.getEmail();
                        // A user matches when the search text appears, ignoring case, in the nick
                        // or in the part of the email before its last @; searching an finds a nick
                        // Ann.
                        if (name.toUpperCase().contains(strSearch.toUpperCase())) {
                            users_temp.add(u);
                        } else if (email != null && email.lastIndexOf("@") >= 0 && email.substring(0, email.lastIndexOf("@")).toUpperCase().contains(strSearch.toUpperCase())) {
                            users_temp.add(u);
                        }
                    }
                    adapter = new SelectContactAdapter(CreateGroupActivity.this, users_temp, R.layout.mc_item_creategroup_list_checkbox, strSearch);
                    // With no matches, headerView is shown instead of rows and the select-all box
                    // stays unclickable.
                    if (users_temp.size() <= 0) {
                        listView.addHeaderView(headerView, null, false);
                    } else {
                        cbAllSelect.setClickable(true);
                        // cbAbnormalChange is set before each setChecked done here, so the
                        // checkbox listener skips its bulk add or remove for that one change.
                        if (isAllSelect(users_temp) == true && cbAllSelect.isChecked() == false) {
                            cbAbnormalChange = true;
                            cbAllSelect.setChecked(true);
                        } else if (existList.containsAll(users_temp)) {
                            cbAllSelect.setClickable(false);
                        } else if (cbAllSelect.isChecked() == true && !isAllSelect(users_temp)) {
                            cbAbnormalChange = true;
                            cbAllSelect.setChecked(false);
                        }
                    }
                    listView.addFooterView(footerView, null, false);
                    listView.setAdapter(adapter);
                    listView.removeFooterView(footerView);
                } else {
                    // An empty search restores the full friend list, re-enables the box, and
                    // unchecks it unless all friends count as selected.
                    if(cbAllSelect.isClickable() == false) {
                        cbAllSelect.setClickable(true);
                    }
                    if (users_temp != null && !users_temp.isEmpty()) {
                        users_temp.clear();
                    }
                    if (isAllSelect(allusers) == false) {
                        if (cbAllSelect.isChecked() == true) {
                            cbAbnormalChange = true;
                            cbAllSelect.setChecked(false);
                        }
                    }
                    adapter = new SelectContactAdapter(CreateGroupActivity.this, allusers, R.layout.mc_item_creategroup_list_checkbox, strSearch);
                    listView.addFooterView(footerView, null, false);
                    listView.setAdapter(adapter);
                    listView.removeFooterView(footerView);
                }
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });


        // 确认选人完毕
        tvChecked.setOnClickListener(new CheckedClickListener(this));

        cbAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A change made by code only consumes the flag and does nothing else.
                if(cbAbnormalChange == true) {
                    cbAbnormalChange = false;
                }else{
                    // Checking adds each shown user who is neither picked nor existing, and stops
                    // at the limit; shown users are the search results if there are any, else all
                    // friends. For an existing group with 45 members and 3 picks, it adds 2 more
                    // and stops at 50.
                    if (b == true) {
                        List<User> userList = new ArrayList<User>();
                        if (users_temp != null && !users_temp.isEmpty()) {//搜索时跟随用户列表变化
                            userList.addAll(users_temp);
                        } else {
                            userList.addAll(allusers);
                        }
                        for (User u : userList) {
                            if (isNewGroup) {
                                if (addList.size() + existList.size() >= 49) {//排除自身的49人
                                    break;
                                }else{
                                    if(!addList.contains(u) && !existList.contains(u)){
                                        addList.add(u);
                                        slideLinearLayoutShow(u);
                                    }
                                }
                            } else {
                                if (addList.size() + existList.size() >= 50) {
                                    break;
                                }else{
                                    if(!addList.contains(u) && !existList.contains(u)){
                                        addList.add(u);
                                        slideLinearLayoutShow(u);
                                    }
                                }
                            }
                        }
                    } else {
                        // Unchecking passes each shown user who is in addList to
                        // slideLinearLayoutClear; users outside the current results are not passed
                        // on.
                        List<User> userList = new ArrayList<User>();
                        if (users_temp != null && !users_temp.isEmpty()) {
                            userList.addAll(users_temp);
                        } else {
                            userList.addAll(allusers);
                        }
                        for(User u : userList){
                            if(addList.contains(u)){
                                slideLinearLayoutClear(u);
                            }
                        }
                    }
                    // The adapter is notified after either bulk change.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 点击列表项时先交给 ClickCounter 统计，再切换勾选状态
     */
    private static class ContactItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Describes onItemClick for the JoinPoint and is built once by the static initializer when
         * the class loads.
         */
        private static JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("CreateGroupActivity.java", ContactItemClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onItemClick", "com.melvitix.mc.im.demo.activity.CreateGroupActivity$2",
                            "android.widget.AdapterView:android.view.View:int:long", "adapterView:view:i:l", "", "void"),
                    76);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position and id are boxed so they fit the join point's argument array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            // The click is counted first, then the row's checkbox is toggled; each row layout must
            // contain R.id.checkbox, or findViewById returns null.
            ClickCounter.getInstance().countItemClick(joinPoint);
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            checkbox.toggle();
        }
    }

}
