/*
 * Gives screens a shared base that finds the toolbar lazily, inflates its menus once per view,
 * caches view lookups, forwards network requests to the host activity and subscribes to the
 * default EventBus. onAttach captures the host, which must be a BaseActivity, because the request
 * helpers call it directly. The toolbar, menu and findView helpers call getView(), so they work
 * only while a view exists. onDestroyView clears the toolbar, the view cache and the menu flag so
 * that a recreated view gets fresh lookups and menus. It also undoes the EventBus registration
 * made in onActivityCreated.
 */
package com.melvitix.vpplus.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.event.BusEvent;
import com.melvitix.vpplus.event.HomeEvent;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.ui.fragmentation.ActionFragment;
import com.melvitix.vpplus.util.ToastUtils2;
import com.melvitix.vpplus.widget.VPToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class BaseFragment extends ActionFragment {
    /**
     * Maps view ids to views in the current layout; it is created on the first findView call and
     * dropped in onDestroyView so views from an old layout are never returned.
     */
    private SparseArray<View> viewCache;

    public BaseActivity activity;

    protected VPToolbar toolbar;

    /**
     * Searches for the toolbar once per view; getView() must be non-null, so calling this before
     * the view is created or after it is destroyed throws.
     */
    protected final void initToolbar() {
        if (toolbar == null) {
            toolbar = (VPToolbar) getView().findViewById(R.id.toolbar);
        }
    }

    /**
     * Has no once-only guard like the main menu, so each call adds the search items to the toolbar
     * menu again.
     */
    protected final void setSearchMenu(HomeMenuListener listener) {
        inflateToolbarMenu(R.menu.menu_search, listener);
    }

    protected final void setTitle(CharSequence title) {
        setTitleWithMenu(title, true);
    }

    protected final void setTitleRes(int resId) {
        CharSequence title = getContext().getText(resId);
        setTitleWithMenu(title, true);
    }

    /**
     * Returns without doing anything when the layout has no toolbar view; otherwise navigation
     * clicks end in reload() through NavigationClickListener, and menu clicks go to the given
     * listener.
     */
    private void inflateToolbarMenu(int menuId, HomeMenuListener listener) {
        initToolbar();
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(menuId, toolbar.toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(listener);
    }

    /**
     * Set once the main menu has been requested, so later setTitle calls in the same view don't
     * add its items again; reset in onDestroyView.
     */
    private boolean mainMenuAdded;

    /**
     * The title is applied even when the menu is skipped; if there is no toolbar,
     * inflateToolbarMenu returns early but mainMenuAdded is still set to true.
     */
    protected final void setTitleWithMenu(CharSequence title, boolean containsMenu) {
        initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        if (containsMenu) {
            if (!mainMenuAdded) {
                inflateToolbarMenu(R.menu.menu_main, new HomeMenuListener());
            }
            mainMenuAdded = true;
        }
    }

    /**
     * Called when the toolbar navigation icon is clicked.
     */
    public void reload() {
        // Delegates to pop() inherited from ActionFragment; subclasses can override reload to give
        // the navigation icon different behaviour.
        pop();
    }

    /**
     * Posts a {@link HomeEvent} when the home menu item is clicked.
     */
    public class HomeMenuListener implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only action_home is consumed; other ids return false, so subclasses can handle their
            // own ids and fall back to super, as BudgetFragment does.
            switch (item.getItemId()) {
                case R.id.action_home:
                    EventBus.getDefault().post(new HomeEvent());
                    return true;
                default:
            }
            return false;
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type throws ClassCastException at the
     * caller. A null result is stored, but SparseArray.get returns null for it too, so a missing
     * id is searched again on each call.
     */
    public final <T extends View> T findView(int id) {
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = getView().findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    public final void showToast(String msg) {
        ToastUtils2.showToast(getContext(), msg);
    }

    public final void requestData(String url, JSONObject params, ResponseHandler callback) {
        getClass().getSimpleName();
        // Passes true for both showLoadingDialog and saveTongxinPingTai; use
        // requestDataWithOptions to choose either flag.
        activity.requestNetwork(url, params, true, true, callback);
    }

    public final void requestDataWithOptions(String url, JSONObject params, ResponseHandler callback,
                                             boolean showLoadingDialog, boolean saveTongxinPingTai) {
        getClass().getSimpleName();
        activity.requestNetwork(url, params, showLoadingDialog, saveTongxinPingTai, callback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister call in onDestroyView; EventBus refuses to register objects
        // without @Subscribe methods, and onMainEvent and handleElseEvent provide them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses return a layout resource from getLayoutId; the default -1 falls back to the
        // superclass view.
        if (getLayoutId() != -1) {
            return inflater.inflate(getLayoutId(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        viewCache = null;
        toolbar = null;
        mainMenuAdded = false;
    }

    public int getLayoutId() {
        return -1;
    }

    public void onPrepareData() {
    }

    /**
     * Each posted BusEvent reaches both empty hooks: this one on the main thread, handleElseEvent
     * on the posting thread. Subclasses override whichever they need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(BusEvent event) {
    }

    @Subscribe
    public void handleElseEvent(BusEvent event) {
    }

}
