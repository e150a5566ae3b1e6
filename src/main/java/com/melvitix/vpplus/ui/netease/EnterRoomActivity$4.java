/*
 * Shared click listener for the activity's buttons. Like the toolbar listener, it passes each
 * click through ClickCounter inside a closure, while the static handleClick holds the logic. Only
 * the done button has a case: it checks the network, the room name and the password, then copies
 * them with the saved screen count into the shared chat room config, opens the live screen and
 * closes this activity.
 */
package com.melvitix.vpplus.ui.netease;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.chatroom.NimCache;
import com.melvitix.vpplus.chatroom.NimPreferences;
import com.melvitix.vpplus.chatroom.base.util.NetworkUtil;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EnterRoomActivity$4 implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final EnterRoomActivity activity;

    EnterRoomActivity$4(EnterRoomActivity activity) {
        this.activity = activity;
    }

    // 点击逻辑经由切面执行
    @Override
    public void onClick(View view) {
        ClickCounter.getInstance().countViewClick(new ItemClickClosure(new Object[] {this, view, Factory.makeJP(onClickStaticPart, this, this, view)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Views without a matching case, including live_activity and enter_room, fall through the
     * switch and do nothing.
     */
    static final void handleClick(EnterRoomActivity$4 listener, View view) {
        switch(view.getId()) {
            case com.melvitix.vpplus.R.id.done:
                if(!NetworkUtil.isNetAvailable(listener.activity)) {
                    Toast.makeText(listener.activity, com.melvitix.vpplus.R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Trimming stores a name of "  abc " as "abc", while a name made only of spaces
                // becomes empty and is rejected below.
                String roomName = listener.activity.roomNameEdit.getText().toString().trim();
                if(TextUtils.isEmpty(roomName)) {
                    Toast.makeText(listener.activity, "房间名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                String roomPass = listener.activity.roomPassEdit.getText().toString().trim();
                if(TextUtils.isEmpty(roomPass)) {
                    Toast.makeText(listener.activity, "房间密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both fields are read and trimmed a second time here. The results match roomName
                // and roomPass as long as the text has not changed since the checks.
                NimCache.getChatRoomConfig().setName(listener.activity.roomNameEdit.getText().toString().trim());
                NimCache.getChatRoomConfig().setPassword(listener.activity.roomPassEdit.getText().toString().trim());
                NimCache.getChatRoomConfig().setScreenNum(NimPreferences.getScreenSum());
                // Started before finish, so this activity is still alive when LiveActivity.start
                // uses it as the context.
                EnterRoomActivity.startLiveActivity(listener.activity);
                listener.activity.finish();
        }

    }

    static {
        Factory factory = new Factory("EnterRoomActivity.java", EnterRoomActivity$4.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.netease.EnterRoomActivity$4", "android.view.View", "v", "", "void"), 106);
    }
}
