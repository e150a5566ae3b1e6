/*
 * Carries one click's captured listener, view and join point through an AspectJ around-closure;
 * run reads them back by index and passes them to the add-member listener's click body.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public  class GroupSettingActivity$InnerGroupAdapter$2$AjcClosure1 extends AroundClosure {
    public GroupSettingActivity$InnerGroupAdapter$2$AjcClosure1(Object[] args) { super(args); }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupSettingActivity$InnerGroupAdapter$2.onClickBody((GroupSettingActivity$InnerGroupAdapter$2) state[0], (View) state[1], (JoinPoint) state[2] );
        return null;
    }
}
