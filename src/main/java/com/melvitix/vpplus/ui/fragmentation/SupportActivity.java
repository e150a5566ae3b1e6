package com.melvitix.vpplus.ui.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.melvitix.vpplus.ui.fragmentation.anim.AnimatorResources;
import com.melvitix.vpplus.ui.fragmentation.anim.DefaultHorizontalAnimator;

/**
 * Hosts ActionFragments in one container: the root fragment is the first back-stack entry, every
 * started fragment is added above it (the one below is hidden) and popping shows it again.
 */
public class SupportActivity extends AppCompatActivity {
    /**
     * Launch modes for {@link #showFragment(ActionFragment, int)}.
     */
    public static final int STANDARD = 0;
    public static final int SINGLETOP = 1;
    public static final int SINGLETASK = 2;

    private int containerId;

    public void initViews() {
    }

    /**
     * Puts the fragment into the container as the root of the back stack.
     */
    public void loadRootFragment(int containerId, ActionFragment fragment) {
        this.containerId = containerId;
        String tag = fragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void setRootFragment(int containerId, ActionFragment fragment) {
        loadRootFragment(containerId, fragment);
    }

    /**
     * Adds the fragment to the container without a back-stack entry.
     */
    public void addFragment(int containerId, ActionFragment fragment) {
        this.containerId = containerId;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void start(ActionFragment fragment) {
        showFragment(fragment, STANDARD);
    }

    public void selectFragment(ActionFragment fragment, int launchMode) {
        showFragment(fragment, launchMode);
    }

    /**
     * SINGLETASK pops back to the fragment when it is already in the stack, SINGLETOP does nothing
     * when it is already on top; otherwise it is added on top.
     */
    public void showFragment(ActionFragment fragment, int launchMode) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = getTopFragment();
        if (launchMode == SINGLETASK && fragment.isAdded()) {
            fm.popBackStack(fragment.getTag(), 0);
            return;
        }
        if (launchMode == SINGLETOP && top != null && top.getClass() == fragment.getClass()) {
            return;
        }
        startFragment(fm, containerId, top, fragment);
    }

    static void startFragment(FragmentManager fm, int containerId, Fragment from, ActionFragment to) {
        String tag = to.getClass().getName();
        FragmentTransaction transaction = fm.beginTransaction();
        AnimatorResources anim = new DefaultHorizontalAnimator();
        transaction.setCustomAnimations(anim.getEnter(), anim.getExit(), anim.getPopEnter(), anim.getPopExit());
        transaction.add(containerId, to, tag);
        if (from != null) {
            transaction.hide(from);
        }
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The fragment on top of the container, or null when the container is empty.
     */
    public Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(containerId);
    }

    public void popTopFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // The root stays: with one entry left the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popTopFragment();
        } else {
            finish();
        }
    }
}
