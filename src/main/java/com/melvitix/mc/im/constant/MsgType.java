package com.melvitix.mc.im.constant;

/****************************Type************************************/
public enum MsgType {
	TXT, //文本
	IMAGE, //图片
	VIDEO, //视频
	LOCATION, //位置
	VOICE,  //语音
	FILE,  //文件
	GRAPHIS, //图文
	CMD,  //透传数据
	/**
	 * NULL is an ordinary enum constant, distinct from a null reference.
	 */
	NULL,
	REDBAG,//口令红包
	SHARE,//分享卡片
	REVOKE,//撤销消息
	AITTER, //@
	UNREAD//全部未读消息数
}
