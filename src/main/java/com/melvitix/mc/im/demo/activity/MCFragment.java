package com.melvitix.mc.im.demo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.listener.ContactListener;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.fragment.CircleOfFriendsFragment;

import java.util.List;

/**
 * IM main page: the conversation list, the contact list and the circle of friends under three
 * tabs. The host activity (ImMainActivity, or VP+'s MessageFragment) only puts it into a
 * container. The extra "fragindex" of the host activity picks the first tab (0 conversations,
 * 1 contacts, 2 the circle, which is made when its tab is first shown).
 */
public class MCFragment extends Fragment {
    public static MCFragment instance;
    public ConversationFragment conversationFrag;
    public ContactListFragment contactFrag;
    public CircleOfFriendsFragment circleFrag;
    private Fragment[] fragments;
    private TextView[] tabs;
    private TextView tvUnreadMsg;
    private TextView tvUnreadContact;
    private int currentIndex = -1;
    private NewMsgReceiver newMsgReceiver;
    private ContactListener contactListener;

    /**
     * A new message or notice refreshes the conversation list, the contact list and the badges.
     */
    private class NewMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUnreadCount();
            if (conversationFrag.isResumed()) {
                conversationFrag.refresh();
            }
            if (contactFrag.isResumed()) {
                contactFrag.refresh();
            }
        }
    }

    /**
     * Friend requests, new and deleted friends (UserManager's contact listener) refresh the
     * contact list and the badges.
     */
    private class ContactChangeListener implements ContactListener {
        private void refresh() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUnreadCount();
                    if (contactFrag.isResumed()) {
                        contactFrag.refresh();
                    }
                }
            });
        }

        @Override
        public void onContactAdded(List<String> usernameList) {
            refresh();
        }

        @Override
        public void onContactDeleted(List<String> usernameList, String operater) {
            refresh();
        }

        @Override
        public void onContactDelete(List<String> usernameList) {
            refresh();
        }

        @Override
        public void onContactInvited(String username, String reason) {
            refresh();
        }

        @Override
        public void onContactRefused(String mcId) {
            refresh();
        }

        @Override
        public void onContactAgreed(String mcId) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;
        tvUnreadMsg = (TextView) getView().findViewById(R.id.tv_unread_msg_number);
        tvUnreadContact = (TextView) getView().findViewById(R.id.tv_unread_address_number);
        tabs = new TextView[]{(TextView) getView().findViewById(R.id.tv_tab_conversation),
                (TextView) getView().findViewById(R.id.tv_tab_contact),
                (TextView) getView().findViewById(R.id.tv_tab_circle)};
        conversationFrag = new ConversationFragment();
        contactFrag = new ContactListFragment();
        fragments = new Fragment[]{conversationFrag, contactFrag, null};
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Tabs restored with this page are dropped, so each tab is shown once.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            transaction.remove(restored);
        }
        transaction
                .add(R.id.fragment_content, conversationFrag)
                .add(R.id.fragment_content, contactFrag)
                .hide(conversationFrag).hide(contactFrag).commit();
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(getActivity().getIntent().getIntExtra("fragindex", 0));

        newMsgReceiver = new NewMsgReceiver();
        Notifier.getInstance().registerLocalReceiver(newMsgReceiver, new IntentFilter("com.melvitix.mc.im.newmsg"));
        contactListener = new ContactChangeListener();
        MC_IM.getInstance().getUserManager().setContactListener(contactListener);
    }

    private void showTab(int index) {
        if (index == currentIndex) {
            return;
        }
        if (currentIndex >= 0) {
            tabs[currentIndex].setSelected(false);
            getChildFragmentManager().beginTransaction().hide(fragments[currentIndex]).commit();
        }
        tabs[index].setSelected(true);
        if (fragments[index] == null) {
            circleFrag = new CircleOfFriendsFragment();
            fragments[index] = circleFrag;
            getChildFragmentManager().beginTransaction().add(R.id.fragment_content, circleFrag).commit();
        } else {
            getChildFragmentManager().beginTransaction().show(fragments[index]).commit();
        }
        currentIndex = index;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnreadCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newMsgReceiver != null) {
            Notifier.getInstance().unregisterLocalReceiver(newMsgReceiver);
        }
        if (MC_IM.getInstance().getUserManager().getContactListener() == contactListener) {
            MC_IM.getInstance().getUserManager().setContactListener(null);
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Shows the unread message count on the conversation tab and the unread friend requests on
     * the contact tab.
     */
    public void updateUnreadCount() {
        int msgCount = MC_IM.getInstance().getChatManager().getUnreadMsgsCount();
        showCount(tvUnreadMsg, msgCount);
        showCount(tvUnreadContact, MC_IM.getInstance().getUserManager().getUnReadContact());
    }

    private void showCount(TextView textView, int count) {
        if (count > 0) {
            textView.setText(String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }
}
