/*
 * Click listener for the delete-friend button, routed through ClickCounter's around advice the
 * same way as the send-message listener. The body checks the contact in UserManager again. A
 * current friend opens the activity's delete confirmation dialog, titled with the contact's nick.
 * A missing or non-friend contact gets a toast and the screen closes.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserInfoActivity$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final UserInfoActivity activity;

    static {
        ajc$preClinit();
    }

    UserInfoActivity$2(UserInfoActivity arg1) {
        this.activity = arg1;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("UserInfoActivity.java", UserInfoActivity$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.UserInfoActivity$2", "android.view.View", "view", "",
                "void"), 168);
    }

    static final void onClick_aroundBody0(UserInfoActivity$2 listener, View view, JoinPoint point) {
        MC_IM.getInstance().getUserManager();
        User contact = UserManager.getInstance().getUser(listener.activity.username);
        // The null check comes first, so isFriend is only called on a contact the manager still
        // returns.
        if (contact != null && contact.isFriend()) {// 是好友关系，弹出删除确认框
            String nick = contact.getNick();
            listener.activity.showMyDialog(nick);
        } else {// 不是好友关系，返回上一页面
            Toast.makeText(listener.activity, "你们已经不是好友了", Toast.LENGTH_SHORT).show();
            listener.activity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // 点击经由切面处理后再执行 onClick_aroundBody0
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickCounter counter = ClickCounter.aspectOf();
        Object[] os = {this, view, point};
        counter.aroundClick(new UserInfoActivity$2$AjcClosure1(os).linkClosureAndJoinPoint(69648));
    }
}
