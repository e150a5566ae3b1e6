/*
 * Lets the user pick friends to add to a tag, either a new one or an existing one identified by
 * the tagid extra. Users already in the tag arrive as a parcelable list, go into existList and
 * cannot be picked again. A search box filters by nick or email, and a select-all box acts on
 * either all friends or the current results, with the shared flag cbAbnormalChange keeping
 * programmatic check changes from being handled as clicks. The done button merges the new picks
 * into existList and sends the whole list to TagInfoActivity.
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
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 新建标签类
 */
public class CreateTagActivity extends SelectContactActivity {

    /**
     * True when no tagid extra was given; it is passed on as isNewTag so the next screen can tell
     * creating from editing.
     */
    boolean isNewTag;
    /**
     * The tag being edited, or -1 for a new tag.
     */
    public long tagid;
    private List<User> list;
    /**
     * Points at the most recently created instance from onCreate and is never reset in this class.
     */
    public static CreateTagActivity instance;


    private static final String TAG = LogUtils.makeLogTag(CreateTagActivity.class);

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance=this;
        // A missing extra yields the default -1, which marks a new tag.
        tagid = getIntent().getLongExtra("tagid", -1);
        // May be null when the extra is absent; the check below then leaves existList unchanged.
        list = getIntent().getParcelableArrayListExtra("existList");
        //判断是否是新的标签
        if(tagid != -1){
            isNewTag = false;
        }else {
            isNewTag = true;
        }

        //把已经添加到标签的好友都拿过，直接打对勾
        if (list!=null&&!list.isEmpty()) {
            existList.addAll(list);
        }

        List<User> allusers = new ArrayList<>();

        Map<String, User> currentUser = MC_IM.getInstance().getUserManager().getAllUser();
        // Same friend filter as the chat screen: only friends, minus the two placeholder
        // usernames.
        for (User user : currentUser.values()) {
            if(user.isFriend() && !user.getUsername().equals("item_new_friends")
                    && !user.getUsername().equals("item_groups")){
                allusers.add(user);
            }
        }
        //如果所有用户都在群里
        if(allusers.size() == existList.size()){
            cbAllSelect.setChecked(true);
            cbAllSelect.setClickable(false);
        }

        Collections.sort(allusers, new PinyinComparator() {});

        // The null search string means no query text is passed to the adapter for the initial full
        // list.
        adapter=new SelectContactAdapter(this,allusers, R.layout.mc_item_addtag_list_checkbox, null);
        // Adding the footer before setAdapter makes ListView wrap the adapter, so the no-results
        // header can still be added later. Removing the footer right after keeps it hidden.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // A row click only flips that row's checkbox; no list is changed in this listener.
                CheckBox cBox = (CheckBox) view.findViewById(R.id.checkbox);
                cBox.toggle();
            }

        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,

                                      int count) {

                // Clears the header from the previous search so it is never added twice.
                if (listView.getHeaderViewsCount() > 0) {
                    listView.removeHeaderView(headerView);
                }

                String tempstr = etSearch.getText().toString().trim();
                // The test uses the raw text, but filtering uses the trimmed text, so input of
                // only spaces lists every friend.
                if (s.length() > 0) {
                    // Select-all stays disabled unless this search finds someone.
                    cbAllSelect.setClickable(false);
                    if(users_temp != null){
                        users_temp.clear();
                    }
                    users_temp = new ArrayList<>();
                    for (User user : allusers) {
                        String nick = user.getNick();
                        String email = user.getEmail();
                        // Case-insensitive match on the nick, then on the email part before the
                        // last "@". For example, "ab.cd@host" matches the query "CD". An email
                        // without "@" matches on the nick alone.
                        if (nick.toUpperCase().contains(tempstr.toUpperCase())) {
                            users_temp.add(user);
                        } else if (email != null && email.lastIndexOf("@") >= 0 && email.substring(0,email.lastIndexOf("@")).toUpperCase().contains(tempstr.toUpperCase())) {
                            users_temp.add(user);
                        }
                    }

                    adapter = new SelectContactAdapter(CreateTagActivity.this, users_temp, R.layout.mc_item_addtag_list_checkbox, tempstr);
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
                        // With no matches the header is shown, and select-all stays unclickable.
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
                    // users_temp is emptied rather than set to null, which the select-all listener
                    // reads as no active search.
                    if (users_temp != null && !users_temp.isEmpty()) {
                        users_temp.clear();
                    }
                    //当全选按钮显示选中，搜索框内文字删除后，应该显示为未选中状态
                    if (!isAllSelect(allusers) && cbAllSelect.isChecked()) {
                        cbAbnormalChange = true;
                        cbAllSelect.setChecked(false);
                    }
                    // The query is empty here, so the full sorted list is shown again.
                    adapter = new SelectContactAdapter(CreateTagActivity.this, allusers, R.layout.mc_item_addtag_list_checkbox, tempstr);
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
                // Nothing is sent while no new user has been chosen.
                if (addList.size()==0) {
                    Toast.makeText(CreateTagActivity.this,"请选择用户",Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent();
                    intent.setClass(CreateTagActivity.this,TagInfoActivity.class);
                    // CLEAR_TOP makes an existing TagInfoActivity in the task receive this intent,
                    // and the activities above it are finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    //刷新existList，以便编辑后返回
                    existList.addAll(addList);
                    addList.clear();
                    intent.putExtra("userList", (Serializable)existList);
                    intent.putExtra("isNewTag",isNewTag);
                    // tagId is sent only when editing an existing tag.
                    if (tagid != -1)
                        intent.putExtra("tagId",tagid);
                    intent.putExtra("clickable",true);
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
                    // Consumes the flag set just before a programmatic setChecked, so only that
                    // single callback is ignored.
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
                            // Existing members and users already picked are skipped. For example,
                            // 4 results with 1 existing member and 1 picked user add only 2.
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
                            // Only users currently in addList are passed to
                            // slideLinearLayoutClear; existing members are left untouched.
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
