/*
 * Lists the members who asked to interact, for a list widget, using a list the caller supplies and
 * changing it in place. addMember and setMemberMicState both look a member up by account first.
 * addMember skips an account that is already present, and each real change calls
 * notifyDataSetChanged so the rows redraw. getView shows the name and the selection state of each
 * row. Its link button is disabled once the member's mic state is CONNECTED; otherwise a click
 * hands that row's member to MemberLinkListener.
 */
package com.melvitix.vpplus.chatroom.entertainment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitix.vpplus.chatroom.R;
import com.melvitix.vpplus.chatroom.entertainment.constant.MicStateEnum;
import com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember;

import java.util.List;

/**
 * 申请互动的成员列表
 */
public class InteractionAdapter extends BaseAdapter {

    /**
     * 点击成员的"连线"
     */
    public interface MemberLinkListener {
        void onClick(InteractionMember member);
    }

    /**
     * Held as given, not copied. The caller's later edits show up here, but only redraw after
     * notifyDataSetChanged.
     */
    private final List<InteractionMember> members;
    private final Context context;
    private final MemberLinkListener listener;

    public InteractionAdapter(List<InteractionMember> members, Context context, MemberLinkListener listener) {
        this.members = members;
        this.context = context;
        this.listener = listener;
    }

    public void addMember(InteractionMember member) {
        // A duplicate account is ignored silently, with no redraw.
        if (findMemberByAccount(member.getAccount()) == null) {
            members.add(member);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search that returns the first member whose account equals the argument, or null when
     * none does. Every member's account must be non-null, since equals is called on it.
     */
    public InteractionMember findMemberByAccount(String account) {
        for (InteractionMember member : members) {
            if (member.getAccount().equals(account)) {
                return member;
            }
        }
        return null;
    }

    /**
     * An unknown account changes nothing and triggers no redraw.
     */
    public void setMemberMicState(String account, MicStateEnum state) {
        InteractionMember member = findMemberByAccount(account);
        if (member != null) {
            member.setMicStateEnum(state);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when members are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interaction_member, parent, false);
        }
        final InteractionMember member = members.get(position);
        ((TextView) convertView.findViewById(R.id.member_name)).setText(member.getName());
        convertView.setSelected(member.isSelected());
        TextView linkButton = (TextView) convertView.findViewById(R.id.member_link_btn);
        // For example, CONNECTED disables the button, while NONE, WAITING and CONNECTING leave it
        // enabled.
        linkButton.setEnabled(member.getMicStateEnum() != MicStateEnum.CONNECTED);
        // A fresh listener is set on every bind, so a recycled row always reports the member now
        // at its position.
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(member);
                }
            }
        });
        return convertView;
    }
}
