/*
 * Adapter observer that keeps the list divider present only while the adapter holds items.
 */
package com.melvitix.vpplus.ui.netease;

import android.support.v7.widget.RecyclerView;

final class RoomListActivity$3 extends RecyclerView.AdapterDataObserver {
    final RoomListActivity activity;

    RoomListActivity$3(RoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        // Removing first keeps a second copy from being added on each change. Only full onChanged
        // notifications are handled here.
        activity.recyclerView.removeItemDecoration(activity.divider);
        if (!activity.adapter.getItems().isEmpty())
            activity.recyclerView.addItemDecoration(activity.divider);
    }
}
