/*
 * Static helpers that make message ids and the one-line summary shown for a message in lists.
 */
package com.melvitix.mc.im.util;

import android.content.Context;

import com.melvitix.mc.im.message.GraphisMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.NormalFileMessageBody;
import com.melvitix.mc.im.message.TextMessageBody;

import java.util.UUID;

/**
 * 消息工具
 */
public class MsgUtils {

	/**
	 * A new message id: 32 hex digits.
	 */
	public static String getUniqueMessageId() {
		// A random UUID is 36 characters with four hyphens; removing them leaves 32.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * The one-line summary a list shows for a message: its text, or a label for media.
	 */
	public static String getMessageContent(MCMessage message, Context context) {
		switch (message.getType()) {
			case TXT:
			case CMD:
			case REVOKE:
			case NULL:
			case AITTER:
				// These types show their text only when the body is a TextMessageBody, otherwise
				// an empty string.
				return message.getBody() instanceof TextMessageBody
						? ((TextMessageBody) message.getBody()).getMessage() : "";
			case SHARE:
				return "[分享]";
			case IMAGE:
				return "[图片]";
			case VOICE:
				return "[语音]";
			case VIDEO:
				return "[视频]";
			case LOCATION:
				return "[位置]";
			case FILE:
				// FILE and GRAPHIS cast the body directly, so they need a body of that exact kind.
				return "[文件]" + ((NormalFileMessageBody) message.getBody()).getSrcFileName();
			case GRAPHIS:
				return "[图文]" + ((GraphisMessageBody) message.getBody()).getTitle();
			case REDBAG:
				return "[红包]";
			default:
				return "";
		}
	}
}
