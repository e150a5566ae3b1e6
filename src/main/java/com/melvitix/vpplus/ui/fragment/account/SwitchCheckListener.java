/*
 * Turns a switch change into a switchChange.json request carrying GestureSwitchStatus "1" when
 * checked and "0" when not. Changes not flagged as made by the user send no request, and
 * SwitchRequestCallback handles the reply.
 */
package com.melvitix.vpplus.ui.fragment.account;

import org.json.JSONException;
import org.json.JSONObject;

import com.melvitix.vpplus.views.IOSSwitch;

/**
 * 手势密码开关的切换处理
 *
 */
final class SwitchCheckListener implements IOSSwitch.OnCheckChangeListener {
    final PatternMenuFragment fragment;
    SwitchCheckListener(PatternMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckChanged(boolean isChecked, boolean changedByUser) {
        if(changedByUser) {
            JSONObject myDataJson = new JSONObject();
            try {
                myDataJson.put("GestureSwitchStatus", isChecked?"1":"0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fragment.requestData("switchChange.json", myDataJson, new SwitchRequestCallback(fragment));
        }
    }
}
