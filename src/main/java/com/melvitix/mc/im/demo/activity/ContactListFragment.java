/*
 * Shows the contact list under a fixed header of shortcut rows, each of which opens its own
 * screen. onActivityCreated inflates the header, wires its clicks, binds the adapter to
 * contactList and routes row taps by username. refresh rebuilds contactList in place from the user
 * manager and tells the adapter to redraw. It runs on every resume and whenever the fragment is
 * shown again, and does nothing until onActivityCreated has set up the list view.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.ContactAdapter;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.tools.PinyinComparator;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Contact tab of MCFragment: the entries "申请与通知" (item_new_friends) and "群聊" (item_groups)
 * that login saves with the friends, then the friends in pinyin order. A header holds the entries
 * to the own profile (view, change nick, change signature), tags, the enterprise address book and
 * the system messages.
 */
public class ContactListFragment extends Fragment {
    private ListView listView;
    private ContactAdapter adapter;
    /**
     * The adapter is built over this same list object, so refresh must clear and refill it rather
     * than assign a new list, or the adapter would keep showing the old one.
     */
    private List<User> contactList = new ArrayList<User>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_fragment_contact, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.list);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.mc_item_contact_header, null);
        headerView.findViewById(R.id.tv_my_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User me = SessionManager.getInstance().getCurrentUser();
                startActivity(userInfoIntent(me));
            }
        });
        headerView.findViewById(R.id.tv_edit_nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UpdateUserInfoActivity.class).putExtra("type", 1));
            }
        });
        headerView.findViewById(R.id.tv_edit_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UpdateUserInfoActivity.class).putExtra("type", 2));
            }
        });
        headerView.findViewById(R.id.tv_tags).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TagListActivity.class));
            }
        });
        headerView.findViewById(R.id.tv_address_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DeptTypesActivity.class));
            }
        });
        headerView.findViewById(R.id.tv_message_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageBoxActivity.class));
            }
        });
        // Passing false makes the header row itself not selectable, so only its inner views react
        // to taps. It is also added before setAdapter, which older ListView releases require.
        listView.addHeaderView(headerView, null, false);
        adapter = new ContactAdapter(getActivity(), R.layout.mc_item_contact_list, contactList, false, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count the header rows too, so they are shifted into adapter
                // indexes: with one header, position 1 maps to item 0.
                User user = adapter.getItem(position - listView.getHeaderViewsCount());
                // The two fixed entries are told apart from friends only by these username keys;
                // every other row opens the profile screen.
                if ("item_new_friends".equals(user.getUsername())) {
                    startActivity(new Intent(getActivity(), AddContactPreActivity.class));
                } else if ("item_groups".equals(user.getUsername())) {
                    startActivity(new Intent(getActivity(), GroupListActivity.class));
                } else {
                    startActivity(userInfoIntent(user));
                }
            }
        });
    }

    /**
     * Builds the profile screen intent from the user's fields; both the own-profile header row and
     * the friend rows use it.
     */
    private Intent userInfoIntent(User user) {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra("username", user.getUsername());
        intent.putExtra("nick", user.getNick());
        intent.putExtra("avatar", user.getAvatar());
        intent.putExtra("sex", user.getSex());
        intent.putExtra("deptname", user.getDeptname());
        intent.putExtra("job", user.getJob());
        intent.putExtra("email", user.getEmail());
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume lets changes made in the screens this fragment opens show up
        // on return.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment again does not trigger onResume, so the list is reloaded here
        // as well.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Reloads the list from the contacts in memory.
     */
    public void refresh() {
        // refresh is public and may run before onActivityCreated, while listView and adapter are
        // still null; returning early avoids touching the null adapter.
        if (listView == null) {
            return;
        }
        contactList.clear();
        Map<String, User> allUser = MC_IM.getInstance().getUserManager().getAllUser();
        // Each fixed entry is added only if it exists, and always ahead of the friends, new
        // friends first and then groups.
        if (allUser.get("item_new_friends") != null) {
            contactList.add(allUser.get("item_new_friends"));
        }
        if (allUser.get("item_groups") != null) {
            contactList.add(allUser.get("item_groups"));
        }
        List<User> friends = MC_IM.getInstance().getUserManager().getRealFriends();
        // Sorting with PinyinComparator puts the friends in pinyin order before they are appended
        // after the fixed entries.
        Collections.sort(friends, new PinyinComparator());
        contactList.addAll(friends);
        // The adapter's list was changed in place, so this call is what makes the ListView redraw.
        adapter.notifyDataSetChanged();
    }
}
