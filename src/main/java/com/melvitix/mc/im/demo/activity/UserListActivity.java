/*
 * Shows a list of users passed in the "List" parcelable extra, with the "SearchStr" extra handed
 * to SearchUserListAdapter alongside it.
 */
package com.melvitix.mc.im.demo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.SearchUserListAdapter;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;

public class UserListActivity extends BaseActivity {

    /**
     * Set on each onCreate and never cleared here, so it points at the latest list screen.
     */
    public static UserListActivity instance;
    private ArrayList<User> userList;
    private ListView lv_list;
    private SearchUserListAdapter adapter;
    private String searchStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_user_list);
        instance = this;
        // Either extra may be absent, and the resulting nulls go to the adapter unchanged.
        userList = getIntent().getParcelableArrayListExtra("List");
        searchStr = getIntent().getStringExtra("SearchStr");
        adapter = new SearchUserListAdapter(this, userList, searchStr);
        lv_list = (ListView) this.findViewById(R.id.lv_list);

        lv_list.setAdapter(adapter);

    }


}
