/*
 * Handles a tap that loads the role menu once the post-login guide closes. onClick only builds a
 * join point from the class's static part and hands a LoginAspect10 closure to ClickCounter; the
 * fragment's loadRoleMenu runs from handleClick.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 登录后引导页关闭时加载角色菜单。点击经 ClickCounter 后由 LoginAspect10 执行 handleClick
 */
final class RoleMenuClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Kept for the static handleClick, which reaches the fragment through the listener passed to
     * it.
     */
    private final LoginFragment fragment;

    static {
        Factory factory = new Factory("LoginFragment.java", RoleMenuClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.login.RoleMenuClickListener", "android.view.View", "v", "", "void"), 0);
    }

    RoleMenuClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new LoginAspect10(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(RoleMenuClickListener listener) {
        listener.fragment.loadRoleMenu();
    }
}
