/*
 * Backs the conversation list by placing the pinned list before the normal list in one position
 * range and building a fresh row for each position. Each row takes its display name and avatar
 * from the group, public account or user manager, chosen by the chat type of the conversation's
 * last message, and falls back to the conversation's user name. A row tap clears the unread count,
 * refreshes the unread total of MCFragment when it exists, and starts ChatActivity with extras
 * that depend on the chat type.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.PublicNum;
import com.melvitix.mc.im.datamodel.TopUser;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.im.util.MsgUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Conversation list: the pinned conversations (topList) first, then the others (normalList).
 * Each row shows the chat name, the last message, its time and the unread count; a tap opens the
 * chat with the extras ChatActivity reads.
 */
public class ConversationAdapter extends BaseAdapter {
    private FragmentActivity context;
    private List<Conversation> normalList;
    private List<Conversation> topList;
    private Map<String, TopUser> topUserMap;
    private LayoutInflater inflater;
    private AvatarLoader avatarLoader;

    public ConversationAdapter(FragmentActivity context, List<Conversation> normalList, List<Conversation> topList, Map<String, TopUser> topUserMap) {
        this.context = context;
        this.normalList = normalList;
        this.topList = topList;
        this.topUserMap = topUserMap;
        inflater = LayoutInflater.from(context);
        avatarLoader = new AvatarLoader(context);
    }

    @Override
    public int getCount() {
        return topList.size() + normalList.size();
    }

    @Override
    public Conversation getItem(int position) {
        // Positions below topList.size() are pinned rows, and the rest are shifted into
        // normalList. With two pinned and five normal conversations, getCount() is 7 and position
        // 3 gives normalList.get(1).
        return position < topList.size() ? topList.get(position) : normalList.get(position - topList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Conversation conversation = getItem(position);
        MCMessage lastMessage = conversation.getLastMessage();
        // The chat type comes from the last message, so every conversation shown needs a non-null
        // last message.
        final ChatType chatType = lastMessage.getChatType();
        final String userName = conversation.getUserName();
        // The user name stays as the label when the group, public account or user lookup finds
        // nothing.
        String chatName = userName;
        String avatar = null;
        View view = inflater.inflate(R.layout.mc_item_conversation_single, parent, false);
        if (chatType == ChatType.GROUP) {
            Group group = MC_IM.getInstance().getGroupManager().getGroup(userName);
            // A missing group gets a fixed placeholder name instead of its id.
            chatName = group == null ? "无效群" : group.getGroupChatNick();
        } else if (chatType == ChatType.PUBLIC) {
            PublicNum publicNum = MC_IM.getInstance().getPublicNumManager().getPNum(userName);
            if (publicNum != null) {
                chatName = publicNum.getNick();
                avatar = publicNum.getAvatar();
            }
        } else if (chatType == ChatType.MASSSEND) {
            // Mass-send conversations get a fixed label and no avatar.
            chatName = "群发消息";
        } else {
            User user = MC_IM.getInstance().getUserManager().getUser(userName);
            if (user != null) {
                chatName = user.getNick();
                avatar = user.getAvatar();
            }
        }
        // These are effectively final copies, so the click listener below can capture the resolved
        // name and avatar.
        final String finalChatName = chatName;
        final String finalAvatar = avatar;

        ((TextView) view.findViewById(R.id.tv_name)).setText(chatName);
        avatarLoader.showAvatar((ImageView) view.findViewById(R.id.iv_avatar), avatar);
        TextView tvUnread = (TextView) view.findViewById(R.id.tv_unread);
        // INVISIBLE rather than GONE keeps the badge's space in the layout when nothing is unread.
        if (conversation.getUnreadMsgCount() > 0) {
            tvUnread.setText(String.valueOf(conversation.getUnreadMsgCount()));
            tvUnread.setVisibility(View.VISIBLE);
        } else {
            tvUnread.setVisibility(View.INVISIBLE);
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(MsgUtils.getMessageContent(lastMessage, context));
        ((TextView) view.findViewById(R.id.tv_time)).setText(CommonUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        // The failure mark shows only for an outgoing message whose status is FAIL, so received
        // messages never show it.
        boolean failed = lastMessage.getDirection() == MsgDirection.SEND && lastMessage.getStatus() == MsgStatus.FAIL;
        view.findViewById(R.id.msg_state).setVisibility(failed ? View.VISIBLE : View.GONE);
        // The selected state of the row container marks a pinned conversation, keyed by user name
        // in topUserMap.
        view.findViewById(R.id.re_parent).setSelected(topUserMap.containsKey(userName));

        view.findViewById(R.id.re_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unread count is cleared before the fragment recomputes its total, so the
                // total already leaves this conversation out.
                conversation.resetUnreadMsgCount();
                if (MCFragment.instance != null) {
                    MCFragment.instance.updateUnreadCount();
                }
                Intent intent = new Intent(context, ChatActivity.class);
                // The chat type travels as its enum ordinal, so ChatActivity must map it back with
                // the same ChatType order.
                intent.putExtra("chatType", chatType.ordinal());
                // Group chats use the groupname and groupNick keys. Every other type, public and
                // mass-send included, uses username, nick and avatar.
                if (chatType == ChatType.GROUP) {
                    intent.putExtra("groupname", userName);
                    intent.putExtra("groupNick", finalChatName);
                } else {
                    intent.putExtra("username", userName);
                    intent.putExtra("nick", finalChatName);
                    intent.putExtra("avatar", finalAvatar);
                }
                context.startActivity(intent);
            }
        });
        return view;
    }
}
