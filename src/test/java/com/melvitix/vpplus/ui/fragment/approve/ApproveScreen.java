package com.melvitix.vpplus.ui.fragment.approve;

import android.view.View;
import android.widget.ExpandableListView;

import com.melvitix.test.Await;
import com.melvitix.vpplus.ui.fragment.proinfo.WorkSession;

/** Rows of the approval list as they are on screen, tapped as a user taps them. */
final class ApproveScreen {
    private ApproveScreen() {
    }

    static View row(ApproveFragment fragment, long packedPosition) {
        ExpandableListView list = fragment.listView.listView;
        int flat = list.getFlatListPosition(packedPosition);
        list.setSelection(flat);
        // the list lays its rows out again before the row is taken
        Await.idleFor(200);
        final View[] found = new View[1];
        WorkSession.until(() -> (found[0] = list.getChildAt(flat - list.getFirstVisiblePosition())) != null, 5000);
        return found[0];
    }

    /** Taps a group row: it opens (and loads its entries) or closes. */
    static void tapGroup(ApproveFragment fragment, int group) {
        ExpandableListView list = fragment.listView.listView;
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        View row = row(fragment, packed);
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(row, flat, list.getAdapter().getItemId(flat));
    }

    static View child(ApproveFragment fragment, int group, int child) {
        return row(fragment, ExpandableListView.getPackedPositionForChild(group, child));
    }

    static int children(ApproveFragment fragment, int group) {
        return fragment.listView.adapter.getChildrenCount(group);
    }
}
