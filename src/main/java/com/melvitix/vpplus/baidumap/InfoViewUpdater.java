/*
 * Carries one location report string to a LocationActivity's infoView.
 */
package com.melvitix.vpplus.baidumap;

final class InfoViewUpdater implements Runnable {
    final LocationActivity activity;
    final String text;

    InfoViewUpdater(LocationActivity locationActivity, String str) {
        this.activity = locationActivity;
        this.text = str;
    }

    @Override
    public final void run() {
        // run executes on the worker thread started by the location callback, so setText is posted
        // to the view's UI thread instead of being called directly.
        this.activity.infoView.post(new Runnable() {
            @Override
            public final void run() {
                InfoViewUpdater.this.activity.infoView.setText(InfoViewUpdater.this.text);
            }
        });
    }
}
