package com.melvitix.mc.im.constant;

/**
 * Declaration order fixes ordinals, which are stored in the chat and notice tables and travel in
 * Parcels, so new values go at the end.
 */
public enum MsgKind {
	SINGLECHAT,	//单聊 60
	GROUPCHAT,	//群聊 61
	MASSSENDMSG,	//群发 62
	PUBLISHNUM,	//公众号 81
	PUSH,	//推送 80
	SYSMSG,	//系统消息 82
	ACK,	//应答 02
	ADDFRIENDREQ,	//好友请求 50
	ADDFRIENDRES,	//好友请求通过 51
	DELFRIEND,	//删除好友 52
	INGROUP,	//加入群 53
	OUTGROUP,	//退群 54
	OUTGROUPBYADMIN,	//被移出群 55
	UPDATEGROUPNICK,	//修改群名称 56
	GROUPOWNERTRANSFER;	//群主转让 57

	/**
	 * The constant with the given ordinal, or null when it is out of range.
	 */
	public static MsgKind valueOf(int ordinal) {
		MsgKind[] values = values();
		return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
	}
}
