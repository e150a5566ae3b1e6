/*
 * Carries a user-search click from the counting wrapper back to its handler: run unpacks the
 * listener and view from state and calls the static click body.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 人员管理 - 搜索
 */
public final class SearchUserClickClosure extends AroundClosure {
    public SearchUserClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        SearchUserDialog$2.onClick_aroundBody0((SearchUserDialog$2) state[0], (View) state[1]);
        return null;
    }
}
