/*
 * Wraps an MCFragment in a BaseFragment page that uses the fragment_message layout. Once its view
 * exists, it nests the MCFragment in content_container through the child fragment manager; the
 * other overrides only defer to BaseFragment.
 */
package com.melvitix.vpplus.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

public class MessageFragment extends BaseFragment {
    private static final String TAG = MessageFragment.class.getSimpleName();

    public static MessageFragment newInstance(String menu111) {
        Bundle args = new Bundle();
        args.putString("menu",menu111);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private MCFragment mcFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    public final void onPrepareData() {
        super.onPrepareData();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public final void onLazyInit() {
        super.onLazyInit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new MCFragment is added into content_container only when none is already there.
        fragmentManager = getChildFragmentManager();
        // After a re-creation the restored child is found here by its container ID, so the null
        // check keeps a second copy from being stacked on top of it.
        mcFragment = (MCFragment) fragmentManager.findFragmentById(R.id.content_container);
        if (mcFragment == null) {
            mcFragment = new MCFragment();

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.content_container, mcFragment);
            // Recording the add on the child back stack means popping that stack takes the
            // MCFragment out again and leaves content_container empty.
            fragmentTransaction.addToBackStack(null);
            // commit schedules the transaction rather than running it at once, so the child is not
            // yet attached when onViewCreated returns.
            fragmentTransaction.commit();
        }
    }
}
