/*
 * Click listener for the send-message button. onClick builds a join point, packs itself, the view
 * and that point into a closure, and hands it to ClickCounter's aroundClick. The real work in
 * onClick_aroundBody0 is reached only through the closure's run. The body branches on the
 * activity's isFriend flag. A friend who is still stored opens ChatActivity after the open chat,
 * group-setting, user-info and single-setting screens are closed. A friend no longer stored gets a
 * toast and the screen closes. Non-friends go to AddContactActivity, unless they are the logged-in
 * user.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserInfoActivity$1 implements View.OnClickListener {
    /**
     * Built once in the static initializer, before any click, and reused for every join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final UserInfoActivity activity;
    /**
     * Nick and avatar come from the launching intent and are forwarded as ChatActivity extras;
     * either may be null.
     */
    final String nick;
    final String avatar;

    static {
        ajc$preClinit();
    }

    UserInfoActivity$1(UserInfoActivity arg1, String arg2, String arg3) {
        this.activity = arg1;
        this.nick = arg2;
        this.avatar = arg3;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("UserInfoActivity.java", UserInfoActivity$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.UserInfoActivity$1", "android.view.View", "view", "",
                "void"), 127);
    }

    static final void onClick_aroundBody0(UserInfoActivity$1 listener, View view, JoinPoint point) {
        if (listener.activity.isFriend) {// 是好友关系，跳转到聊天界面
            // isFriend reflects the state when the screen was created, so the contact is looked up
            // again; a null result means the friendship ended since then.
            if (UserManager.getInstance().getUser(listener.activity.username) != null) {
                Intent intent = new Intent();
                intent.putExtra("username", listener.activity.username);
                intent.putExtra("nick", listener.nick);
                intent.putExtra("avatar", listener.avatar);
                intent.setClass(listener.activity, ChatActivity.class);
                // Every finish runs before startActivity. UserInfoActivity.instance holds the most
                // recently created info screen, so that screen closes as the chat opens.
                if (ChatActivity.instance != null) {
                    ChatActivity.instance.finish();
                }

                if (GroupSettingActivity.instance != null) {
                    GroupSettingActivity.instance.finish();
                }

                if (UserInfoActivity.instance != null) {
                    UserInfoActivity.instance.finish();
                }

                if (SingleSettingActivity.instance != null) {
                    SingleSettingActivity.instance.finish();
                }


                listener.activity.startActivity(intent);
            } else {// 已经不是好友关系，返回上一页面
                Toast.makeText(listener.activity, "你们已经不是好友了", Toast.LENGTH_SHORT).show();
                listener.activity.finish();
            }
        } else {// 不是好友关系，跳转到添加好友界面
            if (listener.activity.username.equals(MC_IM.getInstance().getSessionManager().getUserName())) {
                Toast.makeText(listener.activity.getApplicationContext(), "不能添加自己为好友", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("username", listener.activity.username);
            intent.setClass(listener.activity, AddContactActivity.class);
            // Request code 0. onActivityResult ignores the code and only reads the "result" extra
            // to switch the buttons to friend mode.
            listener.activity.startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // 点击经由切面处理后再执行 onClick_aroundBody0
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickCounter counter = ClickCounter.aspectOf();
        Object[] os = {this, view, point};
        counter.aroundClick(new UserInfoActivity$1$AjcClosure1(os).linkClosureAndJoinPoint(69648));
    }
}
