/*
 * Pull-to-refresh listener that reloads the rooms through RoomListActivity.loadRoomList. That
 * method also clears the refreshing spinner once a JSON reply has been parsed.
 */
package com.melvitix.vpplus.ui.netease;

import com.melvitix.vpplus.widget.CustomSwipeRefreshLayout;

final class RoomListActivity$2 implements CustomSwipeRefreshLayout.OnRefreshListener {
    final RoomListActivity activity;

    RoomListActivity$2(RoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.loadRoomList();
    }
}
