package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.imdemo_v2.R;

public class CloseDialogActivity extends BaseActivity {
    private ImageView iv_closeDialog;

    @Override // com.melvitix.mc.im.demo.base.BaseActivity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // It must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mc_activity_close_dialog);
        this.iv_closeDialog = (ImageView) findViewById(R.id.iv_close_dialog);
        this.iv_closeDialog.setOnClickListener(new CloseDialogActivity$1(this));
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK. Back does the same as the close icon: it returns to contact selection
        // with "cancel" set to true.
        if (i == 4) {
            startActivity(new Intent(this, SingleSelectContactActivity.class).putExtra("cancel", true));
            finish();
        }
        return super.onKeyDown(i, keyEvent);
    }
}
