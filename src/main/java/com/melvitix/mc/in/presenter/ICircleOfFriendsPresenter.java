/*
 * Contract shared by post-list presenters: loading a page by index and reloading on request.
 */
package com.melvitix.mc.in.presenter;

public interface ICircleOfFriendsPresenter extends BasePresenter {
    /**
     * 获取圈子列表
     */
    void getCircleOfFriendInfoList(int currentPage);

    /**
     * 刷新数据
     */
    void refreshList();
}
