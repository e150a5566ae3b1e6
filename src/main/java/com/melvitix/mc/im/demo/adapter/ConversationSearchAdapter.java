/*
 * Shows search hits as conversation rows, one row per MCMessage in the given list, with the chat's
 * name, avatars, unread count, highlighted content and time. getView finds the conversation a
 * message belongs to and picks a layout from the group's member count through creatConvertView. It
 * then fills that layout and sets a ConversationClickListener on the row with the values the click
 * needs. Each call inflates a new view and ignores convertView, and the ViewHolder is not stored
 * in a tag. context is package-visible because the click listener reads it for its toast and to
 * start ChatActivity.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.MsgUtils;
import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.Date;
import java.util.Map;
import java.util.List;

/**
 * 会话显示
 *
 */
public class ConversationSearchAdapter extends BaseAdapter {

    Context context;
    /**
     * Holds the caller's list by reference; getCount and getItem read it directly.
     */
    private List<MCMessage> messageList;
    private LayoutInflater inflater;
    /**
     * The search keyword that is highlighted in each row's content.
     */
    private String str_temp;
    private AvatarLoader avatarLoader;
    private static final String TAG = LogUtils.makeLogTag(ConversationSearchAdapter.class);
    private static class ViewHolder {
        TextView tv_chatname;//聊天对象名称、公众号名称
        TextView tv_content;//聊天对象内容
        TextView tv_time;//聊天对象聊天时间
        TextView tv_unread;//聊天对象未读信息数目
        ImageView msgState;//消息发信状态
        ImageView iv_avatar;
        ImageView iv_avatar1;
        ImageView iv_avatar2;
        ImageView iv_avatar3;
        ImageView iv_avatar4;
        ImageView iv_avatar5;
    }
    public ConversationSearchAdapter(FragmentActivity context, List<MCMessage> allMsg, String str_temp) {
        this.context = context;
        messageList = allMsg;
        inflater = LayoutInflater.from(this.context);
        avatarLoader = new AvatarLoader(this.context);
        this.str_temp=str_temp;
    }
    /**
     * Maps member count to a layout: 0 gives the single-chat layout, 1 to 4 give the matching
     * group layout, and any other value, such as 8, gives the five-avatar group layout.
     */
    private View creatConvertView(int count){
        return count == 0 ? inflater.inflate(R.layout.mc_item_conversation_single, null, false) :
                count == 1 ? inflater.inflate(R.layout.mc_item_conversation_group1, null, false) :
                        count == 2 ? inflater.inflate(R.layout.mc_item_conversation_group2, null, false) :
                                count == 3 ? inflater.inflate(R.layout.mc_item_conversation_group3, null, false) :
                                        count == 4 ? inflater.inflate(R.layout.mc_item_conversation_group4, null, false) :
                                                inflater.inflate(R.layout.mc_item_conversation_group5, null, false);
    }

    @Override
    public int getCount() {

        return messageList.size();
    }

    @Override
    public MCMessage getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        Conversation conversation=null;
        MCMessage mcMessage=getItem(position);
        // For a single chat the conversation is keyed by the other party. Example: a message from
        // me to bob and a message from bob to me both resolve to bob's conversation.
        if (mcMessage.getMsgKind() == MsgKind.SINGLECHAT) {
            String fromUser=mcMessage.getFrom().getUsername();
            if(fromUser.equals(SessionManager.getInstance().getUserName())){
                fromUser = mcMessage.getTo().getUsername();
                conversation = ConversationManager.getInstance().getConversation(fromUser, false);
            }else {
                conversation=ConversationManager.getInstance().getConversation(fromUser,false);
            }
        } else if (mcMessage.getMsgKind() == MsgKind.GROUPCHAT) {
            String groupName = mcMessage.getTo().getUsername();
            conversation = ConversationManager.getInstance().getConversation(groupName, true);
        }

        View cv;
        // Without a conversation, the bare single layout is returned unfilled and without a click
        // listener.
        if(conversation==null){
            Log.e(TAG, ">>>>>> conversation为空。");
             cv = creatConvertView(0);
        }else {
            String userName = conversation.getUserName();
            // The group is looked up for every row but only read in the group branch.
            Group group = MC_IM.getInstance().getGroupManager().getGroup(userName);
            // A message that is neither group nor single stays PUBLIC, with an empty name and a
            // count of 0, so it gets the single layout and no avatar is loaded.
            ChatType chatType = ChatType.PUBLIC;
            String chatName = "";
            // The listener receives this file name as avatar unless a single-chat user is found.
            String avatar = "default_avatar.png";
            int count = 0;
            String[] avatars = new String[5];
            if (mcMessage.getChatType().equals(ChatType.GROUP)) {
                chatType = ChatType.GROUP;
                if (group == null) {
                    // A group missing locally keeps a count of 0, so it gets the single layout
                    // with a placeholder name and no avatar.
                    chatName = "无效群";
                } else {
                    chatName = group.getGroupChatNick();
                    // count stays the full member count and picks the layout, while only the first
                    // five avatars are copied. Example: 8 members fill avatars[0] to avatars[4]
                    // and select the five-avatar layout. get(i) needs at least min(count, 5)
                    // entries in the member list.
                    count = group.getMemberCount();
                    for (int i = 0; i < count; i++) {
                        if (i < 5)
                            avatars[i] = group.getMembers().get(i).getAvatar();
                    }
                }
            }
            if(mcMessage.getChatType().equals(ChatType.SINGLE)){
                chatType=ChatType.SINGLE;
            }
            cv = creatConvertView(count);
            viewHolder.msgState = (ImageView) cv.findViewById(R.id.msg_state);
            viewHolder.tv_chatname = (TextView) cv.findViewById(R.id.tv_name);
            viewHolder.tv_unread = (TextView) cv.findViewById(R.id.tv_unread);
            viewHolder.tv_time = (TextView) cv.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) cv.findViewById(R.id.tv_content);
            // Single chats take the name and avatar from the user map; an unknown user gets a
            // placeholder name and keeps the layout's own avatar image.
            if(chatType== ChatType.SINGLE){
                viewHolder.iv_avatar= (ImageView) cv.findViewById(R.id.iv_avatar);
                Map<String,User> map=MC_IM.getInstance().getUserManager().getAllUser();
                User user=map.get(userName);
                if(user!=null){
                    chatName=user.getNick();
                    avatar=user.getAvatar();
                    viewHolder.tv_chatname.setText(chatName);
                    avatarLoader.showAvatar(viewHolder.iv_avatar, avatar);
                }else {
                    viewHolder.tv_chatname.setText("无效用户");
                }
            }else {
                // Group and public rows share this branch. Each case looks up only the avatar
                // views its layout defines, since findViewById returns null for ids a layout
                // lacks.
                viewHolder.tv_chatname.setText(chatName);
                if(count==1){
                    viewHolder.tv_chatname = (TextView) cv.findViewById(R.id.tv_name);
                    viewHolder.iv_avatar1= (ImageView) cv.findViewById(R.id.iv_avatar1);
                    avatarLoader.showAvatar(viewHolder.iv_avatar1, avatars[0]);
                }else if(count==2){
                    viewHolder.tv_chatname = (TextView) cv.findViewById(R.id.tv_name);
                    viewHolder.iv_avatar1 = (ImageView) cv.findViewById(R.id.iv_avatar1);
                    viewHolder.iv_avatar2 = (ImageView) cv.findViewById(R.id.iv_avatar2);
                    avatarLoader.showAvatar(viewHolder.iv_avatar1, avatars[0]);
                    avatarLoader.showAvatar(viewHolder.iv_avatar2, avatars[1]);
                }else if(count==3){
                    viewHolder.tv_chatname = (TextView) cv.findViewById(R.id.tv_name);
                    viewHolder.iv_avatar1= (ImageView) cv.findViewById(R.id.iv_avatar1);
                    viewHolder.iv_avatar2= (ImageView) cv.findViewById(R.id.iv_avatar2);
                    viewHolder.iv_avatar3= (ImageView) cv.findViewById(R.id.iv_avatar3);
                    avatarLoader.showAvatar(viewHolder.iv_avatar3, avatars[2]);
                    avatarLoader.showAvatar(viewHolder.iv_avatar1, avatars[0]);
                    avatarLoader.showAvatar(viewHolder.iv_avatar2, avatars[1]);
                }else if(count==4){
                    viewHolder.tv_chatname = (TextView) cv.findViewById(R.id.tv_name);
                    viewHolder.iv_avatar1= (ImageView) cv.findViewById(R.id.iv_avatar1);
                    viewHolder.iv_avatar2= (ImageView) cv.findViewById(R.id.iv_avatar2);
                    viewHolder.iv_avatar3= (ImageView) cv.findViewById(R.id.iv_avatar3);
                    viewHolder.iv_avatar4= (ImageView) cv.findViewById(R.id.iv_avatar4);
                    avatarLoader.showAvatar(viewHolder.iv_avatar4, avatars[3]);
                    avatarLoader.showAvatar(viewHolder.iv_avatar3, avatars[2]);
                    avatarLoader.showAvatar(viewHolder.iv_avatar1, avatars[0]);
                    avatarLoader.showAvatar(viewHolder.iv_avatar2, avatars[1]);
                }else if(count>4){
                    viewHolder.tv_chatname = (TextView) cv.findViewById(R.id.tv_name);
                    viewHolder.iv_avatar1= (ImageView) cv.findViewById(R.id.iv_avatar1);
                    viewHolder.iv_avatar2= (ImageView) cv.findViewById(R.id.iv_avatar2);
                    viewHolder.iv_avatar3= (ImageView) cv.findViewById(R.id.iv_avatar3);
                    viewHolder.iv_avatar4= (ImageView) cv.findViewById(R.id.iv_avatar4);
                    viewHolder.iv_avatar5= (ImageView) cv.findViewById(R.id.iv_avatar5);
                    avatarLoader.showAvatar(viewHolder.iv_avatar5, avatars[4]);
                    avatarLoader.showAvatar(viewHolder.iv_avatar4, avatars[3]);
                    avatarLoader.showAvatar(viewHolder.iv_avatar3, avatars[2]);
                    avatarLoader.showAvatar(viewHolder.iv_avatar1, avatars[0]);
                    avatarLoader.showAvatar(viewHolder.iv_avatar2, avatars[1]);
                }
            }

            int unreadCount = conversation.getUnreadMsgCount();
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            if (unreadCount > 0) {
                viewHolder.tv_unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
                viewHolder.tv_unread.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_unread.setVisibility(View.INVISIBLE);
            }
            // When the conversation has no messages, the content, time and state icon keep the
            // layout's defaults.
            if (conversation.getMsgCount() != 0) {
                String content = MsgUtils.getMessageContent(mcMessage,context);
                viewHolder.tv_content.setText(TextUtils.setTextColor(content,str_temp));
                viewHolder.tv_time.setText(CommonUtils.getTimestampString(new Date(mcMessage.getMsgTime())));
                // The failure icon shows only for outgoing messages whose status is FAIL.
                if (mcMessage.getDirection() == MsgDirection.SEND && mcMessage.getStatus() == MsgStatus.FAIL) {
                    viewHolder.msgState.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.msgState.setVisibility(View.GONE);
                }
            }
            // These values are copied into finals for the listener; type is the ordinal the
            // listener compares, for example ChatType.GROUP.ordinal() for a group row.
            final int type = chatType.ordinal();
            final String finalChatName1 = chatName;
            final String finalAvatar1 = avatar;

            final MCMessage message1=mcMessage;

            // The listener is set on the row's root, re_parent, so the whole row is clickable.
            RelativeLayout r = (RelativeLayout) cv.findViewById(R.id.re_parent);
            r.setOnClickListener(new ConversationClickListener(this, conversation, userName, type, finalChatName1, finalAvatar1, message1));
        }
        return cv;
    }
}
