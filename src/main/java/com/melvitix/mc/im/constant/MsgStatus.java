package com.melvitix.mc.im.constant;

/**
 * Declaration order fixes ordinals, which are stored in the status columns.
 */
public enum MsgStatus {
	CREATE,	//新建
	INPROGRESS,	//发送或下载中
	SUCCESS,	//成功
	FAIL;	//失败

	public static MsgStatus valueOf(int ordinal) {
		MsgStatus[] values = values();
		return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
	}
}
