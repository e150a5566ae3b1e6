package com.melvitix.mc.im.listener;

import java.util.List;

/**
 * 联系人状态监听
 *
 */
public interface ContactListener {

	/**
	 * 联系人已经添加
	 */
	public void onContactAdded(List<String> usernameList);

	/**
	 * 联系人已经删除
	 */
	public void onContactDeleted(List<String> usernameList, String operater);
	
	/**
	 * 联系人某种情况下被删除
	 */
	public void onContactDelete(List<String> usernameList);

	/**
	 * 收到好友邀请
	 * 
	 * @param username 申请人的用户名
	 * @param reason 申请信息
	 */
	public void onContactInvited(String username, String reason);

	/**
	 * 好友请求被拒绝
	 */
	public void onContactRefused(String mcId);

	/**
	 * 好友请求被接受
	 */
	public void onContactAgreed(String mcId);

}
