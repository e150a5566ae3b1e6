package com.melvitix.mc.im.listener;

/**
 * Connection state callbacks; onDisconnected receives an integer error code.
 */
public interface ConnectionListener {
	/**
	 * 连接到服务器
	 */
	public void onConnected();

	/**
	 * 与服务器断开连接
	 *
	 * @param error
	 *            错误状态码
	 */
	public void onDisconnected(int error);

}
