/*
 * Background service that sets up push messaging off the main thread. VPApplication starts it at
 * launch; IntentService hands each start intent to onHandleIntent on a worker thread and stops the
 * service once the queue is empty, so setup runs once per start. The other overrides only log the
 * lifecycle and defer to the superclass.
 */
package com.melvitix.vpplus;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class AppInitService extends IntentService {

    private static final String TAG = "AppInitService";

    public AppInitService() {
        super("AppInitService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() called");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent,startId);
        Log.d(TAG, "onStart() called with: intent = [" + intent + "], startId = [" + startId + "]");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        // The superclass call queues the intent for the worker thread and supplies the restart
        // mode; skipping it would mean onHandleIntent never runs.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the IntentService worker thread; push debug logging is turned off before init is
     * called with this service as context.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent() called with: intent = [" + intent + "]");
        // 初始化推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }
}
