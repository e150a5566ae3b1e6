package com.melvitix.mc.im.listener;

/**
 * 群聊变动的监听
 *
 */
public interface GroupListener {
	/**
	 * 加入某个群
	 */
	public void onGroupIn(String groupId, String groupName);

	/**
	 * 退出某个群
	 * @param groupName 群名称
	 */
	public void onGroupOut(String groupId, String groupName, boolean isAssignMember);

	/**
	 * 群昵称变更
	 */
	public void onGroupNickUpdate(String groupId, String nick);

	/**
	 * 群被删除
	 */
	public void onGroupDeleted(String groupId, String groupName);

}
