/*
 * Click listener shared by the enter-room dialog's confirm and close buttons. onClick does no
 * button work itself. It builds a join point for the click, packs itself, the view and that point
 * into a DialogButtonClosure, and hands the closure to ClickCounter.countViewClick. The button
 * logic sits in the static onButtonClick, which the closure's run calls. On confirm it reads the
 * typed password from the owning dialog, passes it with the room's name and id to the dialog's
 * submit callback, and then dismisses the dialog.
 */
package com.melvitix.vpplus.ui.netease;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.util.ToastUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EnterRoomDialog$1 implements View.OnClickListener {

    /**
     * Built once for the class, describing onClick; every click's join point is made from it.
     */
    private static final JoinPoint.StaticPart joinPoint;

    static {
        Factory factory = new Factory("EnterRoomDialog.java", EnterRoomDialog$1.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.melvitix.vpplus.ui.netease.EnterRoomDialog$1",
                        "android.view.View",
                        "v",
                        "",
                        "void"), 64);
    }

    final EnterRoomDialog dialog;

    EnterRoomDialog$1(EnterRoomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The array order must match what DialogButtonClosure.run reads: the listener at index 0
        // and the view at index 1.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
        ClickCounter.getInstance().countViewClick(new DialogButtonClosure(new Object[]{
                this, view, point
        }).linkClosureAndJoinPoint(69648));
    }

    static final void onButtonClick(EnterRoomDialog$1 fragment1, View view) {
        // Ids other than the two buttons match no case and do nothing.
        switch (view.getId()) {
            case R.id.btnPositive:
                String key = fragment1.dialog.searchInput.getText().toString();

                // An empty or null password shows a toast and returns without dismissing, so the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(key)) {
                    ToastUtils2.showToast(fragment1.dialog.getContext(), "房间密码不能为空");
                    break;
                }

                // The callback reads these keys back; RoomListActivity$4$1 takes the password from
                // ROOM_PWD.
                Bundle data = new Bundle();
                data.putString("ROOM_PWD", key);
                data.putString("ROOM_NAME", fragment1.dialog.room.name);
                data.putString("ROOM_ID", fragment1.dialog.room.roomId);
                // With no callback set, the password is dropped, but the dialog still closes.
                if (fragment1.dialog.filterCallback != null) {
                    fragment1.dialog.filterCallback.onSubmit(data);
                }

                fragment1.dialog.dismiss();
                break;
            case R.id.btnClose:
                fragment1.dialog.dismiss();
                break;
        }
    }
}
