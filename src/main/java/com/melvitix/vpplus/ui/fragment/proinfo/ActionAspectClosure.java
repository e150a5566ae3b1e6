/*
 * Closure that lets ClickCounter's around-advice run the real click work: run reads the listener
 * and the view from the state array and passes them to ActionClickListener.handleAction.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class ActionAspectClosure extends AroundClosure {

    public ActionAspectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ActionClickListener.handleAction((ActionClickListener) state[0], (View) state[1]);
        return null;
    }
}
