package com.melvitix.mc.im.constant;

/**
 * Declaration order fixes ordinals, so reordering values changes what ordinal() returns.
 */
public enum ChatType {
	SINGLE,	//单聊
	GROUP,	//群聊
	MASSSEND,//群发消息
	PUBLIC	//公众号
}
