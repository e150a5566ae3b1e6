package com.melvitix.mc.im.demo.adapter;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.activity.UserListActivity;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;

/**
 * Result list of the user search (queryUserList): the rows of SearchAdapter, "nick<email>"; a tap
 * opens the user's profile, from where a friend request is sent. The query (a user name or phone)
 * is not part of that text, so nothing is highlighted.
 */
public class SearchUserListAdapter extends SearchAdapter {

    public SearchUserListAdapter(UserListActivity context, ArrayList<User> userList, String searchStr) {
        super(context, userList, R.layout.mc_item_search_list, null);
    }
}
