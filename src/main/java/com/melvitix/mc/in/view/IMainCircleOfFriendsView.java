/*
 * Main feed view callbacks: refresh the displayed CircleOfFriendInfo list and show a message
 * count.
 */
package com.melvitix.mc.in.view;

import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;

import java.util.List;

public interface IMainCircleOfFriendsView extends BaseView {
    void onFefreshList(List<CircleOfFriendInfo> beans);

    void setMsgCount(int size);
}
