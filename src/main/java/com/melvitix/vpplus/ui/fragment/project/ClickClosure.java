/*
 * Carries a click from the project detail screen into the click-counting around advice, which
 * later runs it with the listener and view held in the state array.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class ClickClosure extends AroundClosure {

    public ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[2] holds the join point, so only the listener and the view are needed to run the
        // handler.
        ProjectDetailFragment.ProjectDetailClickListener.onClickNotCounted(((ProjectDetailFragment.ProjectDetailClickListener)state[0]), (View)state[1]);
        return null;
    }
}
