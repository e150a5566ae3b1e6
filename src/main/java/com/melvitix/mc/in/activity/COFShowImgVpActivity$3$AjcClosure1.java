/*
 * AspectJ around-closure for the select-mark click in the image preview: it holds the listener,
 * the clicked view and the join point, and run() unpacks them in that order and calls
 * onClick_aroundBody0, which does the actual selection toggle.
 */
package com.melvitix.mc.in.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class COFShowImgVpActivity$3$AjcClosure1 extends AroundClosure {
    public COFShowImgVpActivity$3$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        COFShowImgVpActivity$3.onClick_aroundBody0((COFShowImgVpActivity$3) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
