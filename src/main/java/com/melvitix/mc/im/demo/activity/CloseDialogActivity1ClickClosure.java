package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs CloseDialogActivity$1.onClickBody from the saved array ordered listener, view, join point.
 */
public class CloseDialogActivity1ClickClosure extends AroundClosure {

    public CloseDialogActivity1ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CloseDialogActivity$1.onClickBody((CloseDialogActivity$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
