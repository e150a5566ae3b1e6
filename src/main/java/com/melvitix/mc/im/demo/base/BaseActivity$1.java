/*
 * Positive-button listener for the permission rationale dialog built in
 * BaseActivity.requestPermission, holding that activity, permission array and request code.
 * onClick does not request permissions itself: it packs itself, the dialog, the button index and a
 * join point into a BaseActivity$1$AjcClosure1 and hands it to ClickCounter.countViewClick. The
 * request is made in onClickAroundBody0, which is reached through that closure's run.
 */
package com.melvitix.mc.im.demo.base;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class BaseActivity$1 implements DialogInterface.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint;
    final BaseActivity activity;
    final String[] permissions;
    final int requestCode;

    static {
        ajc$preClinit();
    }

    BaseActivity$1(BaseActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /**
     * Builds once, during class initialisation, the static join-point description from which each
     * click's join point is made.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity$1.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.base.BaseActivity$1", "android.content.DialogInterface:int", "dialog:which", "", "void"), 154);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, dialog, Conversions.intObject(which));
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] args = new Object[]{this, dialog, Conversions.intObject(which), joinPoint};
        clickCounter.countViewClick(new BaseActivity$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Reads the fields of the listener passed in rather than this, because it is static and
     * receives the listener from the closure's state.
     */
    static final void onClickAroundBody0(BaseActivity$1 listener, DialogInterface dialog, int which, JoinPoint joinPoint) {
        ActivityCompat.requestPermissions(listener.activity, listener.permissions, listener.requestCode);
    }
}
