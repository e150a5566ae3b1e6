/*
 * Callbacks for contact-list fetch results and for creating a user or group.
 */
package com.melvitix.mc.im.callback;

import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;

public interface ContactCallBack {
	//获取联系人列表成功
	void onSuccess();
	//获取联系人列表失败
	void onError();
	//创建：user,群组，聊天室
	void onUserSuccess(User user);
	void onGroupSuccess(Group group);
}
