/*
 * Application entry point that sets up the IM library and tracks whether the app is in the
 * foreground. onCreate stores static references to itself, installs MultiDex, starts MC_IM with
 * encryption enabled and registers a receiver for the com.melvitix.mc.LoginOut broadcast through
 * Notifier. A lifecycle callback keeps a running count of resumes minus stops and shows a toast
 * when that count leaves zero or returns to it.
 */
package com.melvitix.mc.im.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.demo.broadcast.LoginOutReceiver;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.util.LogUtils;

public class MCApplication extends Application {
    /**
     * Set in onCreate and null before that, so getAppContext returns null if called earlier.
     */
    public static Context context;
    private static MCApplication instance;

    /**
     * Goes up on each resume and down on each stop; zero is read as no visible activity.
     */
    private int activityAccount = 0;

    /**
     * 获取全局的ApplicationContext
     * @return
     * 不建议使用， 容易导致内存泄露
     */
    public static Context getAppContext() {
        return MCApplication.context;
    }

    public static MCApplication getInstance() {
        return instance;
    }

    private void init(Context context) {
        MC_IM.getInstance().init(context);
        MC_IM.getInstance().getConfig().setEncrypt(true);
        Notifier.getInstance().registerLocalReceiver(new LoginOutReceiver(), new IntentFilter("com.melvitix.mc.LoginOut"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MCApplication.context = this;
        MCApplication.instance = this;
        // 分包支持（MultiDex）
        MultiDex.install(this);
        init(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LogUtils.d(activity.getClass().getName(), ">>>>>>onActivityCreated");

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                LogUtils.d(activity.getClass().getName(), ">>>>>>onActivityDestroyed");

            }

            @Override
            public void onActivityPaused(Activity activity) {

                LogUtils.d(activity.getClass().getName(), ">>>>>>onActivityPaused");

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Toasts only when the count is zero and the activity is not LoginActivity: a
                // first launch into LoginActivity shows nothing, while returning from home into
                // another screen shows the foreground toast.
                if (activityAccount == 0 && !activity.getClass().getSimpleName().equals("LoginActivity")) {
                    Toast.makeText(activity, "应用回到前台", Toast.LENGTH_SHORT).show();
                }
                activityAccount++;
                LogUtils.d(activity.getClass().getName(), ">>>>>>onActivityResumed");

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                LogUtils.d(activity.getClass().getName(), ">>>>>>onActivitySaveInstanceState");

            }

            @Override
            public void onActivityStarted(Activity activity) {

                LogUtils.d(activity.getClass().getName(), ">>>>>>onActivityStarted");

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Trace: A resumed (0→1, toast), B opened and resumed (1→2), A stopped (2→1), home
                // pressed and B stopped (1→0, background toast).
                activityAccount--;
                if (activityAccount == 0) {
                    Toast.makeText(activity, "应用进入后台", Toast.LENGTH_SHORT).show();
                }
                LogUtils.d(activity.getClass().getName(), ">>>>>>" + activityAccount);
                LogUtils.d(activity.getClass().getName(), ">>>>>>onActivityStopped");

            }
        });
    }

    @Override
    public void registerActivityLifecycleCallbacks(
            ActivityLifecycleCallbacks activityLifecycleCallbacks) {

        super.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

    }
}
