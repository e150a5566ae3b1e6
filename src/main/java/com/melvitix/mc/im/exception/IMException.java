/*
 * A checked exception that carries only a message text and no cause.
 */
package com.melvitix.mc.im.exception;

/**
 * IM 层的受检异常，例如读取消息附加数据时键不存在。
 */
public class IMException extends Exception {

	public IMException(String message) {
		super(message);
	}
}
