package com.melvitix.mc.im.constant;

/**
 * Declaration order fixes ordinals, which are stored in the msgdirection column and passed as
 * intent extras.
 */
public enum MsgDirection {
	SEND,	//发送
	RECEIVE;	//接收

	public static MsgDirection valueOf(int ordinal) {
		MsgDirection[] values = values();
		return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
	}
}
