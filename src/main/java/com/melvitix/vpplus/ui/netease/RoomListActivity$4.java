/*
 * Item-tap listener for the room list. Each tap builds a join point with the view and the boxed
 * position and reports it to ClickCounter.countLayoutClick. It then looks up the tapped room,
 * saves it as the activity's selectedRoom, and opens EnterRoomDialog for it. The dialog's submit
 * goes to RoomListActivity$4$1, which reads selectedRoom back from the activity, so the field must
 * be set before the dialog opens.
 */
package com.melvitix.vpplus.ui.netease;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.RoomList;
import com.melvitix.vpplus.util.RecyclerItemTouchListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class RoomListActivity$4 implements RecyclerItemTouchListener.OnItemClickListener {

    private static final JoinPoint.StaticPart joinPoint;

    static {
        Factory factory = new Factory("RoomListActivity.java", RoomListActivity$4.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick",
                        "com.melvitix.vpplus.ui.netease.RoomListActivity$4",
                        "android.view.View:int",
                        "child:position",
                        "",
                        "boolean"), 88);
    }

    final RoomListActivity activity;

    RoomListActivity$4(RoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemClick(View view, int index) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, view, Conversions.intObject(index));
        // The click is reported directly rather than wrapped in a closure, and the lookup below
        // runs in this method itself.
        ClickCounter.getInstance().countLayoutClick(point);

        activity.selectedRoom = (RoomList) activity.adapter.getItem(index);

        // With no room at this position it returns true and opens nothing; after opening the
        // dialog it returns false.
        if (activity.selectedRoom == null) return true;

        EnterRoomDialog.show2(activity, activity.selectedRoom,
                new RoomListActivity$4$1(this));

        return false;
    }
}
