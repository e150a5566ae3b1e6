package com.melvitix.vpplus.event;

import android.content.Intent;

/**
 * Starts an activity from the main screen: the intent, or else the activity class.
 */
public class StartActivityEvent {
    public final Intent intent;
    public final Class<?> activityClass;

    public StartActivityEvent(Intent intent, Class<?> activityClass) {
        this.intent = intent;
        this.activityClass = activityClass;
    }
}
