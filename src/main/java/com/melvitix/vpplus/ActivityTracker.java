/*
 * Keeps a static list of live activities in creation order by listening to application lifecycle
 * callbacks: activities are appended when created and removed when destroyed. Static queries read
 * that list to find the activity below the top, to test whether a type is present, or to finish
 * every activity. register() must run once at startup, or the list is never filled. The list is
 * set to null whenever it empties and is recreated on the next creation, so every reader checks
 * for null first.
 */
package com.melvitix.vpplus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理Activity 栈, 销毁 activity的同时移除栈中的实例
 */

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Only register() constructs an instance; each construction replaces the shared list with a
     * new empty one.
     */
    private ActivityTracker() {
        activities = new LinkedList<>();
    }

    /**
     * The newest activity is last, so the one before it is at size - 2; with three tracked
     * activities this returns index 1, and with fewer than two it returns null.
     */
    public static Activity getPreviousActivity() {
        if (activities == null) {
            return null;
        }
        int size = activities.size();
        return size < 2 ? null : activities.get(size - 2);
    }

    /** Whether an activity of this type is on the stack. */
    public static boolean contains(Class<? extends Activity> type) {
        if (activities != null) {
            for (Activity activity : activities) {
                if (type.isInstance(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<Activity> activities;
    private static Application application;

    /**
     * The application is kept in a static field, and a new tracker is registered to receive the
     * lifecycle callbacks.
     */
    public static void register(Application application) {
        ActivityTracker.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Iterates the live list and calls finish() on each entry; removal happens later, in
     * onActivityDestroyed.
     */
    public static void finishAll() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }



    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recreates the list after onActivityDestroyed has nulled it when it emptied.
        if (activities == null) {
            activities = new LinkedList<>();
        }
        activities.add(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Removes the destroyed instance, then drops the list when it is empty, so later getters
        // see null and return their empty result.
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
        if (activities.size() == 0) {
            activities = null;
        }
    }

}
