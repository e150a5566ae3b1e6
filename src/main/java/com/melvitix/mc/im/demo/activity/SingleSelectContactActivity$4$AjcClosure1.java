/*
 * Replays the group/@-all row click inside an AspectJ around closure. The state array order is
 * listener, view, join point, matching how onClick packs it.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SingleSelectContactActivity$4$AjcClosure1 extends AroundClosure {
    public SingleSelectContactActivity$4$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts mirror the packing order in onClick. The void click body has no value to
        // return, hence null.
        SingleSelectContactActivity$4.onClick_aroundBody0((SingleSelectContactActivity$4) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
