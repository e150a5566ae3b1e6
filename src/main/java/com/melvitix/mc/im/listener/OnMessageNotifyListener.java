/*
 * Callbacks through which the app supplies notification text, title and small icon for messages.
 */
package com.melvitix.mc.im.listener;

import com.melvitix.mc.im.message.MCMessage;

public interface OnMessageNotifyListener {

	String onNewMessageNotify(MCMessage message);

	String onLatestMessageNotify(MCMessage message, int totalCount, int fromUserCount);

    int onSetSmallIcon(MCMessage message);

	String onSetNotificationTitle(MCMessage message);

}
