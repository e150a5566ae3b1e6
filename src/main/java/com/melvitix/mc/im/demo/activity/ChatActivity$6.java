package com.melvitix.mc.im.demo.activity;

import android.view.View;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatActivity$6 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final ChatActivity chatActivity;

    static {
        initStaticParts();
    }

    ChatActivity$6(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ChatActivity.java", ChatActivity$6.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.ChatActivity$6", "android.view.View", "v", "", "void"), 605);
    }

    /**
     * Jumps to the oldest unread message. If that message is in msgList, it scrolls there.
     * Otherwise it loads older history from the database, or clears the banner if the message no
     * longer exists.
     */
    static final void onClickBody(ChatActivity$6 listener, View view, JoinPoint joinPoint) {
        // position is not reset first. If no id matches, it keeps its earlier value, and only -1
        // leads to the database branches.
        for (int i = 0; i < listener.chatActivity.msgList.size(); i++) {
            if (listener.chatActivity.msgList.get(i).getMsgId().equals(listener.chatActivity.unreadMsgMinId)) {
                listener.chatActivity.position = i;
                break;
            }
        }
        if (listener.chatActivity.position != -1) {
            // Targets the row before the match; for example, a match at index 5 scrolls to 4.
            listener.chatActivity.listView.smoothScrollToPosition(listener.chatActivity.position - 1);
        } else if (!MC_IM.getInstance().getChatManager().getMessageIsExist(listener.chatActivity.unreadMsgMinId)) {
            // The unread message no longer exists, so the banner is hidden and the conversation's
            // unread count is reset.
            listener.chatActivity.ll_moreNewMessage.setVisibility(View.INVISIBLE);
            listener.chatActivity.conversation.resetUnreadMsgCount();
        } else {
            if (listener.chatActivity.chatType == ChatType.SINGLE) {
                // msgList is replaced by the loaded list. A chat type other than SINGLE or GROUP
                // keeps the old list but still scrolls to the top.
                listener.chatActivity.msgList = listener.chatActivity.conversation.loadMoreMsgFromDB(listener.chatActivity.unreadMsgMinId, -1);
            } else if (listener.chatActivity.chatType == ChatType.GROUP) {
                listener.chatActivity.msgList = listener.chatActivity.conversation.loadMoreGroupMsgFromDB(listener.chatActivity.unreadMsgMinId, -1);
            }
            listener.chatActivity.listView.smoothScrollToPosition(0);
        }
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        JoinPoint joinPointA = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickCounter clickCounterInstance = ClickCounter.getInstance();
        Object[] args = {this, view, joinPointA};
        // The click aspect runs onClickBody through this closure
        ChatActivity6ClickClosure chatActivity6ClickClosure  = new ChatActivity6ClickClosure(args);
        clickCounterInstance.countViewClick(chatActivity6ClickClosure.linkClosureAndJoinPoint(69648));
    }
}
