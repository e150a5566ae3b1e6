/*
 * Lets the app choose the Intent launched when a message notification is tapped.
 */
package com.melvitix.mc.im.listener;

import android.content.Intent;

import com.melvitix.mc.im.message.MCMessage;

public interface OnNotificationClickListener {

	Intent onNotificationClick(MCMessage message);

}
