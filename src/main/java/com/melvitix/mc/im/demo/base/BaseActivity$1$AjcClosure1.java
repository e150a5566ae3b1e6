/*
 * Closure that ClickCounter.countViewClick receives from BaseActivity$1.onClick; run unpacks the
 * stored listener, dialog, button index and join point and calls onClickAroundBody0, which makes
 * the permission request.
 */
package com.melvitix.mc.im.demo.base;

import android.content.DialogInterface;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BaseActivity$1$AjcClosure1 extends AroundClosure {

    public BaseActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseActivity$1.onClickAroundBody0((BaseActivity$1) state[0], (DialogInterface) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
