/*
 * Handles the guide-image response. A non-empty JSON array starts GuideImageTask to check the
 * image URLs. An empty array, an unparsable body or a request error goes straight to the login
 * page.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import com.melvitix.vpplus.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;

final class SplashActivity$7 extends ResponseHandler {
    final SplashActivity activity;

    SplashActivity$7(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void handleResponse(String response) {
        JSONArray ja = null;
        try {
            ja = new JSONArray(response);
            if (ja.length() > 0) {
                this.activity.new GuideImageTask().execute(new JSONArray[]{ja});
            } else {
                this.activity.openLoginPage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.openLoginPage();
        }
    }

    @Override
    public final boolean shouldHandle(String error) {
        this.activity.openLoginPage();
        return true;
    }
}
