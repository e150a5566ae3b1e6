/*
 * Carries a project-filter click from the counting wrapper back to its handler: run unpacks the
 * listener and view from the stored state array and calls the static click body.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 搜索项目
 */
public final class ProjectFilterClickClosure extends AroundClosure {
    public ProjectFilterClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        ProjectFilterDialog$1.onClick_aroundBody0((ProjectFilterDialog$1) state[0], (View) state[1]);
        return null;
    }
}
