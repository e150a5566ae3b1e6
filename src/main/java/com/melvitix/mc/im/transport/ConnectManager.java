package com.melvitix.mc.im.transport;

import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.lc.LongConnectEventListener;
import com.melvitix.mc.im.message.MCMessage;

/**
 * @功能描述: 传输模块通道对象，负责网络连接状态的维护，以及MCMessage消息对象的发送
 */
public interface ConnectManager {

	/**
	 * 初始化方法，设置网络连接需要的参数
	 * 
	 * @Title: init
	 */
	public void init();

	/**
	 * 获取MC网络传输框架的初始化状态
	 * 
	 * @Title: isInited
	 * @return boolean 成功返回true，未成功返回false
	 */
	public boolean isInited();

	/**
	 * 连接网络，建立网络通道
	 * 
	 * @Title: connect
	 * @Description: 返回连接结果
	 * @return boolean 返回true表示连接成功，false表示连接失败，网络错误无法连接
	 */
	public boolean connect();

	/**
	 * 断开网络，并释放网络连接所占用的资源
	 * 
	 * @Title: disConnect
	 */
	public void disConnect();

	/**
	 * 发送MC message，包含：上行的各类请求、底层心跳包的反馈、其他消息的ACK
	 * 
	 * @Title: sendMessage
	 * @param message
	 * @return boolean true：消息发送成功，false：消息发送失败
	 */
	public boolean sendMessage(MCMessage message);

	/**
	 * 添加长连接状态变化事件监听器 当连接状态变化的时候，将出发该事件
	 * 
	 * @Title: setLongConnectEventListener
	 * @param listener
	 */
	public void setLongConnectEventListener(LongConnectEventListener listener);

	/**
	 * 是否网络连接通畅，检查是否能正常与服务器通信
	 * 
	 * @Title: isConnected
	 * @return boolean true：网络可用，false：网络不可用
	 */
	public boolean isConnected();

	/**
	 * 
	 * @Title: sendAckMessage
	 * @Description: 发送服务器传送过来的消息的应答消息 主要包含，
	 *               离线消息上线后，服务器会先发送离线消息的开始标识；消息开始时，会重置离线消息会传送的总条数，实现离线消息的批量传送
	 *               离线消息传送结束后，会发送离线消息的结束标识，客户端可以通过应答消息，告诉服务器可以继续传送下一批离线消息
	 * @param sessionId
	 *            会话ID 一个用户在多个终端中使用MC
	 *            平台，每次登录平台后产生的会话ID，可以保证每次登录后的会话的唯一性，用于与服务器间通信的唯一标识
	 * @param msgKind
	 *            消息类型
	 */

	public boolean sendAckMessage(String sessionId, MsgKind msgKind);
}
