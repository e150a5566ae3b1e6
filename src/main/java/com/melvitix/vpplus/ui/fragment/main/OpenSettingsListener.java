/*
 * Positive-button handler for the fingerprint prompt: it opens the device's main system settings
 * screen so the user can enroll a fingerprint.
 */
package com.melvitix.vpplus.ui.fragment.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenSettingsListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    OpenSettingsListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        openSettings(this);
    }

    static final void openSettings(OpenSettingsListener l) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK lets the settings screen start as its own task rather than joining this app's
        // back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from starting the activity is discarded, so the dialog action then simply
        // does nothing.
        try {
            l.fragment.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
