/*
 * Base class for handling raw response strings: subclasses must implement handleResponse and may
 * claim responses by overriding shouldHandle, which claims nothing by default.
 */
package com.melvitix.vpplus;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler {

    public boolean shouldHandle(String response) {
        return false;
    }

    public abstract void handleResponse(String response);

    protected static String extractErrorMessage(String response) {
        // Only text starting with "{" is parsed; its errmsg field replaces the response, or an
        // empty string if the field is absent. Non-JSON text, or JSON that fails to parse, is
        // returned unchanged.
        if (response.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(response);
                response = json.optString("errmsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

}
