/*
 * Click listener for items in the delete-contact popup menu, passed through ClickCounter's around
 * advice like the other listeners. The body always dismisses the popup first. Only for the delete
 * button does it ask UserManager to delete the contact, with UserInfoActivity$3$1 receiving the
 * outcome.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserInfoActivity$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final UserInfoActivity activity;

    static {
        ajc$preClinit();
    }

    UserInfoActivity$3(UserInfoActivity arg1) {
        this.activity = arg1;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("UserInfoActivity.java", UserInfoActivity$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.UserInfoActivity$3", "android.view.View", "v", "",
                "void"), 205);
    }

    static final void onClick_aroundBody0(UserInfoActivity$3 listener, View v, JoinPoint point) {
        // Dismissing before the id check means any item closes the menu, even one that does
        // nothing else.
        listener.activity.menuWindow.dismiss();
        if (v.getId() == R.id.btn_delete_contact) {
            //删除好友
            MC_IM.getInstance().getUserManager().deleteContact(listener.activity.username, new UserInfoActivity$3$1(listener));
        }
    }

    @Override
    public void onClick(View v) {
        // 点击经由切面处理后再执行 onClick_aroundBody0
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter counter = ClickCounter.aspectOf();
        Object[] os = {this, v, point};
        counter.aroundClick(new UserInfoActivity$3$AjcClosure1(os).linkClosureAndJoinPoint(69648));
    }
}
