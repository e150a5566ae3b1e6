/*
 * Handles the submit of the menu's reset password dialog: the entered text is posted as a
 * forgetpwd request to gesturepwd.json, and PatternRequestCallback applies the reply to the menu
 * fragment.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置手势密码
 *
 */
final class ClearPatternCallback implements SubmitCallback {
    final PatternMenuClickListener listener;

    ClearPatternCallback(PatternMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubmit(Bundle bundle) {
        // The dialog hands back the entered text under the key "reason"; it goes out as password,
        // with lastpwd empty.
        String pwd = bundle.getString("reason");
        JSONObject myDataJson = new JSONObject();
        try {
            myDataJson.put("theWay", "forgetpwd");
            myDataJson.put("password", pwd);
            myDataJson.put("lastpwd", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.fragment.requestData("gesturepwd.json", myDataJson, new PatternRequestCallback(listener.fragment, "forgetpwd"));
    }
}
