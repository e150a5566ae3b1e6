package com.melvitix.mc.im.constant;

/**
 * Declaration order fixes ordinals, so reordering values changes what ordinal() returns.
 */
public enum WebSocketStatus {
	CONNECT_SUCCESS,//连接成功
	CONNECT_FAIL, //连接失败
	CONNECTING,	//连接中
	CONNECT_CLOSE //断开连接
}
