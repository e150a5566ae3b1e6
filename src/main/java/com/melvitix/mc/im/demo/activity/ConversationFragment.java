/*
 * Lists the user's recent conversations in two groups, pinned and normal. loadRecentConversations
 * reads every conversation from the conversation manager and skips those without messages. It
 * splits the rest by whether the username is in topUserMap and sorts both groups newest first.
 * normalList and topList are handed to ConversationAdapter; refresh reloads them in place on each
 * resume and binds a new adapter. The search bar opens a search screen through
 * SearchClickListener.
 */
package com.melvitix.mc.im.demo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.TopUser;
import com.melvitix.mc.im.demo.adapter.ConversationAdapter;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ConversationFragment extends Fragment {
    private static final String TAG = LogUtils.makeLogTag(ConversationFragment.class);
    private ListView listView;
    private ConversationAdapter adapter;
    /**
     * Must be loaded before loadRecentConversations runs, since that method looks up every
     * username in it.
     */
    private Map<String, TopUser> topUserMap;
    private List<Conversation> normalList = new ArrayList<Conversation>();
    private List<Conversation> topList = new ArrayList<Conversation>();
    private RelativeLayout rl_search;
    public RelativeLayout errorItem;
    public TextView errorText;
    private LayoutInflater inflater;

    /**
     * Returns the sorted unpinned conversations. As a side effect it refills the topList field in
     * place, so a list already handed to an adapter sees the change; the local topList only
     * collects pinned items before the copy.
     */
    private Collection<? extends Conversation> loadRecentConversations() {
        Hashtable<String, Conversation> convs = MC_IM.getInstance()
                .getConversationManager().getAllConversations();
        List<Conversation> sortList = new ArrayList<Conversation>();
        List<Conversation> topList = new ArrayList<Conversation>();
        // Iterates a copy of the table's values rather than the live collection.
        for (Conversation conv : new ArrayList<Conversation>(convs.values())) {
            if (conv.getAllMessages().size() != 0) {
                if(!topUserMap.containsKey(conv.getUserName())){
                    sortList.add(conv);
                }else {
                    topList.add(conv);
                }
            }
        }
        this.topList.clear();
        this.topList.addAll(topList);
        sortConversation(sortList);
        sortConversation(this.topList);
        return sortList;
    }

    /**
     * Sorts by last message time, newest first. If con1's last message is at 100 and con2's at
     * 200, compare returns 1 and con2 comes first; equal times keep their relative order.
     */
    private void sortConversation(List<Conversation> sortList) {
        Collections.sort(sortList, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation con1, Conversation con2) {
                MCMessage con1LastMessage = con1.getLastMessage();
                MCMessage con2LastMessage = con2.getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
        errorItem.setVisibility(View.GONE);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
        rl_search = (RelativeLayout) getView().findViewById(R.id.rl_search);
        topUserMap = MC_IM.getInstance().getUserManager().getTopUsers();
        // normalList is filled before the adapter is built, because the adapter is given this same
        // list.
        normalList.addAll(loadRecentConversations());
        listView = (ListView) getView().findViewById(R.id.list);
        inflater = LayoutInflater.from(getActivity());
        View footerView = inflater.inflate(R.layout.mc_item_conversation_footer,null);
        // The footer is added as not selectable, so tapping it does nothing.
        listView.addFooterView(footerView, null, false);
        adapter = new ConversationAdapter(getActivity(), normalList,topList,topUserMap);
        listView.setAdapter(adapter);
        rl_search.setOnClickListener(new SearchClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_fragment_conversation, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; onActivityCreated has already set listView and topUserMap by
        // then.
        refresh();
    }

    /**
     * 刷新ui，重新加载会话
     */
    public void refresh() {
        // Clears and refills normalList rather than replacing it, then binds a fresh adapter over
        // the same lists.
        normalList.clear();
        normalList.addAll(loadRecentConversations());
        adapter = new ConversationAdapter(getActivity(), normalList,topList,topUserMap);
        listView.setAdapter(adapter);
    }
}
