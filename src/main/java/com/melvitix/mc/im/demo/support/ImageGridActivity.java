/*
 * Hosts ImageGridFragment as the full content of the activity. onCreate finds the fragment by its
 * tag and adds a new one only when none is found, so the instance the FragmentManager restores
 * after recreation is reused. onActivityResult only forwards to the superclass.
 */
package com.melvitix.mc.im.demo.support;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melvitix.mc.im.util.LogUtils;

public class ImageGridActivity extends FragmentActivity {

    private static final String TAG = LogUtils.makeLogTag(ImageGridActivity.class);
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The support FragmentActivity dispatches results here to the fragment that started the
        // request, so this call must stay.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        // After a configuration change the restored fragment is found by TAG, which avoids
        // stacking a second grid on top of it.
        if (fragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = new ImageGridFragment();
            transaction.add(android.R.id.content, fragment, TAG);
            transaction.commit();

        }   
    }
}
