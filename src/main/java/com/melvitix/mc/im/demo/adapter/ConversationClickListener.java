/*
 * Handles a tap on a conversation search row. It clears the conversation's unread count, refreshes
 * the badge in MCFragment, and then opens ChatActivity with extras for a public, group or single
 * chat; when the row's username is the signed-in user it shows a toast instead. onClick does not
 * run that work directly: it builds an AspectJ join point and gives ClickCounter.countViewClick a
 * ClickClosure holding this listener, the view and the join point, and performClick runs when that
 * closure is run. When the public account, group or user behind the row is missing locally, it is
 * deleted in the background and the conversation list is refreshed instead of opening a chat.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ConversationClickListener implements View.OnClickListener{
    /**
     * These are captured per row by the adapter's getView; adapter supplies the context used for
     * the toast and for starting the activity.
     */
    final Conversation conversation;
    final String username;
    /**
     * Holds a ChatType ordinal as computed by the adapter.
     */
    final int chatType;
    final String chatName;
    final String avatar;
    final ConversationSearchAdapter adapter;
    final MCMessage message;

    ConversationClickListener(ConversationSearchAdapter adapter, Conversation conversation, String username, int chatType, String chatName, String avatar, MCMessage message) {
        this.adapter = adapter;
        this.conversation = conversation;
        this.username = username;
        this.chatType = chatType;
        this.chatName = chatName;
        this.avatar = avatar;
        this.message = message;
    }

    /**
     * Static and given the listener explicitly so ClickClosure can call it with the objects from
     * its state array. The unread count is reset before the self-chat check, so tapping one's own
     * row still clears it.
     */
    static final void performClick(ConversationClickListener conversationClickListener, final View v, JoinPoint jp) {
        conversationClickListener.conversation.resetUnreadMsgCount();
        MCFragment.instance.updateUnreadCount();
        if (conversationClickListener.username.equals(SessionManager.getInstance().getUserName())) {
            Toast.makeText(conversationClickListener.adapter.context, "不能和自己聊天...", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(conversationClickListener.adapter.context, ChatActivity.class);
            // These must match the ChatType ordinals passed by the adapter.
            if (conversationClickListener.chatType == ChatType.PUBLIC.ordinal()) {// 进入公告(聊天)页面
                if (MC_IM.getInstance().getPublicNumManager().getPNum(conversationClickListener.conversation.getUserName()) == null) {
                    MC_IM.getInstance().getPublicNumManager().deletePNumBackground(conversationClickListener.conversation.getUserName());
                    MCFragment.instance.conversationFrag.refresh();
                    return;
                }
                intent.putExtra("chatType", ChatType.PUBLIC.ordinal());
                intent.putExtra("username", conversationClickListener.username);
                intent.putExtra("nick", conversationClickListener.chatName);
                intent.putExtra("avatar", conversationClickListener.avatar);
            } else if (conversationClickListener.chatType == 1) {
                // Groups are looked up by the conversation's user name; a missing group ends the
                // click without opening a chat.
                if (MC_IM.getInstance().getGroupManager().getGroup(conversationClickListener.conversation.getUserName()) == null) {
                    MC_IM.getInstance().getGroupManager().deleteGroupBackground(conversationClickListener.conversation.getUserName(), null);
                    MCFragment.instance.conversationFrag.refresh();
                    return;
                }
                intent.putExtra("chatType", ChatType.GROUP.ordinal());
                intent.putExtra("groupname", conversationClickListener.username);
                intent.putExtra("groupNick", conversationClickListener.chatName);
                // Only the group and single branches pass the message id; the public branch does
                // not.
                intent.putExtra("messageid",conversationClickListener.message.getMsgId());
            } else {
                // Any other type is treated as a single chat, and this branch sets no chatType
                // extra, unlike the two branches above.
                if (MC_IM.getInstance().getUserManager().getUser(conversationClickListener.conversation.getUserName()) == null) {
                    MC_IM.getInstance().getUserManager().deleteUserBackground(conversationClickListener.conversation.getUserName());
                    MCFragment.instance.conversationFrag.refresh();
                    return;
                }
                intent.putExtra("username", conversationClickListener.username);
                intent.putExtra("nick", conversationClickListener.chatName);
                intent.putExtra("avatar", conversationClickListener.avatar);
                intent.putExtra("messageid",conversationClickListener.message.getMsgId());
            }
            // The adapter's context is the FragmentActivity passed to its constructor, so the
            // activity is started from an activity context.
            conversationClickListener.adapter.context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // the click is routed through the click-counting aspect, which then runs performClick
        JoinPoint jp = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickCounter clickCounter = ClickCounter.aspectOf();
        Object[] args = {this, v, jp};
        // The state order (listener, view, join point) must match the indices ClickClosure.run
        // reads.
        clickCounter.countViewClick(new ClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * This null initializer sits before the static block in the source, so it runs first and the
     * value set by initJoinPoints is kept.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds, once per class load, the static description of the onClick execution that the join
     * point made in onClick refers to.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ConversationSearchAdapter.java", ConversationClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.adapter.ConversationSearchAdapter$1", "android.view.View", "v", "", "void"), 220);
    }
}
