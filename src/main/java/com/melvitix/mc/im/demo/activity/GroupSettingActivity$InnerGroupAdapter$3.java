/*
 * Click listener for one member cell. getView builds it with that member's account name, nick,
 * avatar and User object, captured at bind time. onClick only wraps this, the view and a join
 * point into a closure for ClickCounter. onClickBody is reached through the closure and branches
 * on the adapter's delete mode as read at click time: in delete mode it removes the member,
 * otherwise it opens the member's profile.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GroupSettingActivity$InnerGroupAdapter$3 implements View.OnClickListener {
    final GroupSettingActivity.InnerGroupAdapter adapter;
    /**
     * Account name from User.getUsername(), compared with the current user and passed to the
     * removal request; usernick holds User.getNick(), which getView passes in the second string
     * slot.
     */
    final String username;
    final String usernick;
    final String useravatar;
    final User user;
    private static JoinPoint.StaticPart onClickStaticPart = null;


    GroupSettingActivity$InnerGroupAdapter$3(GroupSettingActivity.InnerGroupAdapter adapter, String username, String usernick, String useravatar, User user) {
        this.adapter = adapter;
        this.username = username;
        this.usernick = usernick;
        this.useravatar = useravatar;
        this.user = user;
    }

    static {
        ReflectCoder();
    }

    private static void ReflectCoder() {
        Factory eAjc;
        eAjc = new Factory("GroupSettingActivity.java", GroupSettingActivity$InnerGroupAdapter$3.class);

        onClickStaticPart = eAjc.makeSJP("method-execution", eAjc.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.GroupSettingActivity$InnerGroupAdapter$3", "android.view.View", "v", "", "void"), 404);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickCounter.getInstance().countViewClick(new GroupSettingActivity$InnerGroupAdapter$3$AjcClosure1( new Object[] { this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody( GroupSettingActivity$InnerGroupAdapter$3 _this, View view, JoinPoint joinPoint) {
        if (_this.adapter.isInDeleteMode) {
            // 如果是删除自己，return
            if (_this.adapter.activity.currentUser.equals(_this.username)) {
                Toast.makeText(_this.adapter.activity.getApplicationContext(), "不能删除自己", Toast.LENGTH_SHORT).show();
                return;
            }
            // The network check comes after the self check, so trying to remove yourself while
            // offline still shows the self message.
            if (!CommonUtils.hasNetwork(_this.adapter.activity.getApplicationContext())) {
                Toast.makeText(_this.adapter.activity.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            _this.adapter.activity.deleteMembersFromGroup(_this.username);
            // Runs right after the request is issued; the updated member list is installed by the
            // success callback inside deleteMembersFromGroup, which builds a new adapter.
            _this.adapter.notifyDataSetChanged();
        } else {
            // 正常情况下点击 进入用户信息页面
            Intent intent =  new Intent(_this.adapter.activity,UserInfoActivity.class);
            intent.putExtra("username", _this.username);
            intent.putExtra("nick", _this.usernick);
            intent.putExtra("avatar", _this.useravatar);
            // Department, job and email come from the captured User object, so they reflect that
            // object as it was at bind time.
            intent.putExtra("deptname",_this.user.getDeptname());
            intent.putExtra("job",_this.user.getJob());
            intent.putExtra("email",_this.user.getEmail());
            _this.adapter.activity.startActivity(intent);
        }

    }
}
