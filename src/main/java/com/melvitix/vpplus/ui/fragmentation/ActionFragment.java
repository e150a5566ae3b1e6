package com.melvitix.vpplus.ui.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens. After the view is created it calls onPrepare and onInitViews; the
 * first time the fragment is visible it calls onLazyInit and onStartLoad (the data load). Each
 * time it becomes visible (opened, or shown again on return) it calls refreshStatus, onRefresh
 * and startRippleAnimation.
 */
public abstract class ActionFragment extends Fragment {
    public SupportActivity hostActivity;

    public Context context;

    public View rootView;

    InputMethodManager inputMethodManager;

    private boolean needHideSoftInput;

    private boolean lazyInitDone;

    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof SupportActivity) {
            hostActivity = (SupportActivity) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        onPrepare(savedInstanceState);
        onInitViews(savedInstanceState);
        if (isVisibleToUser()) {
            lazyInit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRippleAnimation();
        if (needHideSoftInput) {
            hideSoftInput();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopRippleAnimation();
            if (needHideSoftInput) {
                hideSoftInput();
            }
        } else if (getView() != null && isResumed()) {
            if (!lazyInitDone) {
                lazyInit();
            }
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null && isResumed()) {
            if (isVisibleToUser) {
                if (!lazyInitDone) {
                    lazyInit();
                }
                onVisible();
            } else {
                stopRippleAnimation();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyView2();
    }

    private boolean isVisibleToUser() {
        Fragment parent = getParentFragment();
        return !isHidden() && getUserVisibleHint() && (parent == null || !parent.isHidden());
    }

    private void lazyInit() {
        lazyInitDone = true;
        onLazyInit();
        onStartLoad(savedState);
    }

    private void onVisible() {
        refreshStatus();
        onRefresh();
        startRippleAnimation();
    }

    protected void onPrepare(Bundle savedInstanceState) {
    }

    protected void onInitViews(Bundle savedInstanceState) {
    }

    /**
     * Loads the screen's data, once, when the fragment is first visible.
     */
    protected void onStartLoad(Bundle savedInstanceState) {
    }

    public void onLazyInit() {
    }

    public void onDestroyView2() {
    }

    public void refreshStatus() {
    }

    public void startRippleAnimation() {
    }

    public void stopRippleAnimation() {
    }

    public boolean isLoading() {
        return false;
    }

    public void onRefresh() {
    }

    public void reloadDelayed() {
    }

    /**
     * Opens the fragment above this one in the host activity.
     */
    public void start(ActionFragment fragment) {
        hostActivity.start(fragment);
    }

    public void startFragment(ActionFragment fragment) {
        start(fragment);
    }

    public void showFragment(ActionFragment fragment) {
        start(fragment);
    }

    public void openProInfo(ActionFragment fragment) {
        start(fragment);
    }

    /**
     * Closes this fragment and shows the one below it.
     */
    public void pop() {
        getFragmentManager().popBackStack();
    }

    /**
     * Called once the password login request has gone out.
     */
    public void onLoginDelayed() {
        hideSoftInput();
    }

    /**
     * Marks the soft input as shown by this fragment, so that it is hidden again when the
     * fragment is paused or hidden. The keyboard itself is shown by ActionFragment$3.
     */
    public void prepareSoftInput() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        needHideSoftInput = true;
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View focus = activity.getWindow().getDecorView();
        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        needHideSoftInput = false;
    }
}
