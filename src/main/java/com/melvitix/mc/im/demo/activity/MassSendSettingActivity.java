/*
 * Screen whose rl_clear row starts the mass-send clear flow; onCreate creates progressDialog
 * before wiring MassSendClearClickListener, which reads that package-private field when the user
 * confirms.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.imdemo_v2.R;

public class MassSendSettingActivity extends BaseActivity {
    /**
     * Holds this activity; set in onCreate before being given to the listener.
     */
    private MassSendSettingActivity instance;

    private RelativeLayout rl_clear;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_mass_send_setting);
        instance = this;
        rl_clear = (RelativeLayout) this.findViewById(R.id.rl_clear);
        this.progressDialog = new ProgressDialog(this);
        rl_clear.setOnClickListener(new MassSendClearClickListener(instance));
    }

}
