/*
 * Lists the user's friends with checkboxes, narrows the list as search text is typed, and opens
 * ChatActivity with the chosen users. The view fields and the shared lists (addList, existList,
 * users_temp) and the flag cbAbnormalChange all come from SelectContactActivity. onCreate builds
 * the friend list once. The search watcher, the select-all listener and the done button then read
 * and rewrite the same lists. users_temp holds the current search results and is empty when no
 * search is active, and the select-all listener uses this to choose between all friends and the
 * results.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.SelectContactAdapter;
import com.melvitix.mc.im.tools.PinyinComparator;
import com.melvitix.mc.imdemo_v2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 新建聊天
 */
public class CreateNewChatActivity extends SelectContactActivity{

    /**
     * Builds the friend list and wires four listeners: row click, search text, done button and
     * select-all. All of them close over the local allusers, so it stays the full, unfiltered list
     * for as long as the screen is open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<User> allusers = new ArrayList<>();

        Map<String, User> currentUser = MC_IM.getInstance().getUserManager().getAllUser();
        for (User user : currentUser.values()) {
            // Keeps only users marked as friends and drops the two entries whose usernames are
            // exactly item_new_friends and item_groups.
            if(user.isFriend() && !user.getUsername().equals("item_new_friends")
                    && !user.getUsername().equals("item_groups")){
                allusers.add(user);
            }
        }

        // Sorts in place with PinyinComparator. Later search results keep this order because they
        // are copied from allusers in sequence.
        Collections.sort(allusers, new PinyinComparator() {});
        adapter=new SelectContactAdapter(this,allusers, R.layout.mc_item_addtag_list_checkbox,null);
        // Adding the footer before setAdapter makes ListView wrap the adapter, so a header can
        // still be added during a search. Removing the footer right after keeps it from showing.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // A row click only flips that row's checkbox; this listener changes no list
                // itself.
                CheckBox cBox = (CheckBox) view.findViewById(R.id.checkbox);
                cBox.toggle();
            }

        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,

                                      int count) {

                // Removes the no-results header left by the previous search, so it is never added
                // twice.
                if (listView.getHeaderViewsCount() > 0) {
                    listView.removeHeaderView(headerView);
                }

                String tempstr = etSearch.getText().toString().trim();
                // The test uses the raw text but filtering uses the trimmed text. Input of only
                // spaces trims to an empty string, which every nick contains, so every friend is
                // listed as a result.
                if (s.length() > 0) {
                    // Select-all stays disabled unless the search finds at least one user.
                    cbAllSelect.setClickable(false);
                    if(users_temp != null){
                        users_temp.clear();
                    }
                    users_temp = new ArrayList<>();
                    for (User user : allusers) {
                        String nick = user.getNick();
                        String dept = user.getDeptname();
                        // Case-sensitive substring match, first on the nick, then on the
                        // department name. A user who matches both is still added once.
                        if (nick.contains(tempstr)) {
                            users_temp.add(user);
                        } else if (dept.contains(tempstr)) {
                            users_temp.add(user);
                        }
                    }

                    adapter = new SelectContactAdapter(CreateNewChatActivity.this, users_temp, R.layout.mc_item_addtag_list_checkbox, tempstr);
                    if (users_temp.size() > 0) {
                        //控制全选的按钮
                        cbAllSelect.setClickable(true);
                        //如果显示的所有联系人是全选，而全选按钮没有选，那么将其设为选中状态
                        if (isAllSelect(users_temp) && !cbAllSelect.isChecked()) {
                            cbAbnormalChange = true;
                            cbAllSelect.setChecked(true);
                            //如果显示的所有联系人已经在群里，将全选按钮设为不可选状态
                        } else if (existList.containsAll(users_temp)) {
                            cbAllSelect.setClickable(false);
                        }else if (cbAllSelect.isChecked() && !isAllSelect(users_temp)) {
                            //如果前一次的搜索结果是全选，且全选按钮选中，则将其设为未选中状态
                            cbAbnormalChange = true;
                            cbAllSelect.setChecked(false);
                        }
                    } else if (users_temp.size() <= 0) {
                        // With no matches the header is shown, and select-all stays unclickable
                        // from the earlier step.
                        listView.addHeaderView(headerView, null, false);
                    }
                    listView.addFooterView(footerView, null, false);
                    listView.setAdapter(adapter);
                    listView.removeFooterView(footerView);
                } else {
                    //文字为空，则将全选按钮设为可选状态
                    if (!cbAllSelect.isClickable()) {
                        cbAllSelect.setClickable(true);
                    }
                    // Clearing users_temp instead of setting it to null leaves it empty, which the
                    // select-all listener reads as no active search.
                    if (users_temp != null && !users_temp.isEmpty()) {
                        users_temp.clear();
                    }
                    //当全选按钮显示选中，搜索框内文字删除后，应该显示为未选中状态
                    if (!isAllSelect(allusers) && cbAllSelect.isChecked()) {
                        cbAbnormalChange = true;
                        cbAllSelect.setChecked(false);
                    }
                    adapter = new SelectContactAdapter(CreateNewChatActivity.this, allusers, R.layout.mc_item_creategroup_list_checkbox, tempstr);
                    listView.addFooterView(footerView, null, false);
                    listView.setAdapter(adapter);
                    listView.removeFooterView(footerView);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //动态获取“完成”Textview
        tvChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while no user has been chosen.
                if (addList.size()==0) {
                    Toast.makeText(CreateNewChatActivity.this,"请选择用户",Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(CreateNewChatActivity.this, ChatActivity.class);
                    // The chosen users go under the key addList. The cast needs the list object to
                    // be Serializable at runtime. finish() removes this screen, so Back from the
                    // chat skips it.
                    intent.putExtra("addList",(Serializable)addList);
                    startActivity(intent);
                    finish();
                }
            }
        });
        //全选按钮的监听器
        cbAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //对编程异常引起的状态改变（不是用户手动操作引起的）以及搜索引起的显示界面改变，不对其进行处理，直接返回
                if (cbAbnormalChange) {
                    // Consumes the flag that was set just before a programmatic setChecked, so
                    // only that one callback is skipped.
                    cbAbnormalChange = false;
                } else {
                    //对用户手动点击引起的状态改变，进行处理
                    if (isChecked) {
                        List<User> temp = new ArrayList<>();
                        //如果没有进行搜索，将所有联系人全部选中
                        if (users_temp == null || users_temp.isEmpty()) {
                            temp.addAll(allusers);
                            //如果进行了搜索，将搜索结果全部选中
                        } else {
                            temp.addAll(users_temp);
                        }
                        //先判断，再添加，如果将一个点击事件中添加的多个item进行事件处理，那么会在侧滑的时候出现多个布局同时侧滑出来
                        for(User user:temp){
                            // Users already in existList or addList are skipped. For example, with
                            // 5 results of which 2 are already chosen, only 3 are added, each
                            // shown through slideLinearLayoutShow.
                            if (!addList.contains(user)&&!existList.contains(user)) {
                                addList.add(user);
                                slideLinearLayoutShow(user);
                            }
                        }

                    } else {

                        List<User> temp = new ArrayList<>();
                        //如果没有进行搜索，将所有联系人全部取消
                        if (users_temp == null || users_temp.isEmpty()) {
                            temp.addAll(allusers);
                            //如果进行了搜索，将搜索结果全部取消
                        } else {
                            temp.addAll(users_temp);
                        }
                        for(User user:temp){
                            // Each selected user in scope goes through slideLinearLayoutClear;
                            // this loop does not change addList itself.
                            if (addList.contains(user)) {
                                slideLinearLayoutClear(user);
                            }
                        }

                    }
                    // Tells the current adapter that its data changed so the visible rows are
                    // bound again.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
