/*
 * Hosts MCFragment as the only fragment of the IM main screen. It adds the fragment to
 * fragment_container on first creation and reuses the restored one after the activity is
 * recreated.
 */
package com.melvitix.mc.im.demo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;

/**
 * IM主界面
 */
public class ImMainActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(ImMainActivity.class);
    public MCFragment mcFragment;
    public Fragment[] frags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_main);

        // After recreation the fragment manager has already restored the fragment, so adding a new
        // one would stack a second copy in the container.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (savedInstanceState != null && restored instanceof MCFragment) {
            mcFragment = (MCFragment) restored;
        } else {
            mcFragment = new MCFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mcFragment).show
                    (mcFragment).commit();
        }
        frags = new Fragment[]{mcFragment};
    }

}
