package com.melvitix.mc.im.constant;

/**
 * Declaration order fixes ordinals, so reordering values changes what ordinal() returns.
 */
public enum InviteMsgStatus {
	BEINVITEED,//加好友
	BEREFUSED, //拒绝好友申请
	BEAGREED,//同意刚好好友申请
	BEAPPLYED,
	AGREED,//同意刚好好友申请
	REFUSED,
	READED
}
