/*
 * Settings screen that shows a four-column grid of menu entries and runs the action behind the one
 * tapped. Its menu JSON arrives as a string argument from newInstance and is parsed in
 * onViewCreated. The same list backs both the adapter and ItemClickListener, so a tapped position
 * maps straight to its ActionItem. A few action ids are handled here: logout, fingerprint setup,
 * cache clearing, app details, and a token-based school login. Every other id goes to
 * ActionHelper.startAction. Cache clearing finishes on a worker thread and reports back through
 * cacheHandler, which shows the confirmation toast on the fragment's thread.
 */
package com.melvitix.vpplus.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.event.LogoutEvent;
import com.melvitix.vpplus.fingerprint.FingerprintHelper;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.model.MenuViewHolder;
import com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.RecyclerItemTouchListener;
import com.melvitix.vpplus.util.ToastUtils2;
import com.melvitix.vpplus.util.storage.StorageUtils;
import com.melvitix.vpplus.widget.divider.DividerDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置Fragment
 */
public final class SettingFragment extends BaseFragment {
    private boolean loaded = false;
    private RecyclerView gridView;

    /**
     * The menus string is stored unparsed and read again on each onViewCreated. It must be a JSON
     * object whose "Settings_MenuList" array lists the entries.
     */
    public static SettingFragment newInstance(String menus) {
        Bundle args = new Bundle();
        args.putString("menus", menus);
        SettingFragment f = new SettingFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and toolbar are reset on every resume. The navigation icon is cleared because
        // this is a top-level screen with no back arrow.
        setTitleWithMenu("设置", false);
        super.initToolbar();
        if (toolbar != null) {
            toolbar.toolbar.setNavigationIcon(null);

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (RecyclerView) view.findViewById(R.id.settingGridView);
        // Four columns; DividerDecoration is given the grid itself to draw the separators.
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        gridView.addItemDecoration(new DividerDecoration(gridView));

        Bundle args = getArguments();
        String menusStr = args.getString("menus");
        try {
            JSONObject menus = new JSONObject(menusStr);
            JSONArray array = menus.optJSONArray("Settings_MenuList");
            final List<ActionItem> items = ActionItem.arrayFromData(array.toString());
            // The About entry is only added for product builds
            if ("beta".equals("product")) {
                items.add(ActionItem.actionAbout());
            }
            gridView.setAdapter(new BaseRecyclerAdapter<ActionItem>(items) {
                @Override
                public BaseViewHolder<ActionItem> createViewHolder(ViewGroup parent) {
                    return new MenuViewHolder(getContext());
                }
            });
            // The listener gets the same list the adapter displays, so indexes stay aligned as
            // long as neither copy is changed on its own.
            gridView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new ItemClickListener(this, items)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存处理
     */
    Handler cacheHandler = new Handler() {
        // The message content is ignored; any message sent here means the disk cache clear has
        // finished. A Handler built with no arguments runs on the thread that constructed the
        // fragment.
        @Override
        public final void handleMessage(Message message) {
            showToast("缓存已清除");
        }
    };

    /**
     * Maps a tap to an action by the item's action id. It returns true when one of the special
     * cases handled it and false after handing the item to ActionHelper.
     */
    static class ItemClickListener implements RecyclerItemTouchListener.OnItemClickListener {
        final SettingFragment fragment;
        final List items;

        ItemClickListener(SettingFragment fragment, List items) {
            this.fragment = fragment;
            this.items = items;
        }

        @Override
        public boolean onItemClick(View childView, int position) {
            boolean used = false;
            ActionItem actionItem = (ActionItem) items.get(position);
            String actionId = actionItem.getActionId();
            // The local session is ended before the server call. Both the shouldHandle and
            // handleResponse paths post a LogoutEvent, so listeners are told to log out whichever
            // path ApiCallback takes.
            if ("111111".equals(actionId)) {
                // Logout
                used = true;
                SessionManager.getInstance().logout(null);
                fragment.requestData("appLogout.json", null, new ApiCallback() {
                    @Override
                    public boolean shouldHandle(String result) {
                        EventBus.getDefault().post(new LogoutEvent());
                        return true;
                    }

                    @Override
                    public void handleResponse(String result) {
                        EventBus.getDefault().post(new LogoutEvent());
                    }
                });
            } else if ("2508".equals(actionId)) {
                // Fingerprint
                used = true;
                // There are three outcomes. With no sensor the user gets a toast. With a sensor
                // but nothing enrolled, a dialog offers to open system settings. Only with
                // enrolled fingerprints does the item's own action start.
                FingerprintHelper fh = FingerprintHelper.create(fragment.activity);
                if (!fh.isHardwareDetected()) {
                    ToastUtils2.showToast(fragment.activity, "该设备不支持指纹功能");
                } else if (!fh.hasEnrolledFingerprints()) {
                    new AlertDialog.Builder(fragment.activity)
                            .setTitle("添加指纹")
                            .setMessage("当前设备无指纹,是否前往设置界面添加指纹？")
                            .setPositiveButton("确定", new OpenSettingsListener(fragment))
                            .setNegativeButton("关闭", new DismissDialogListener(fragment))
                            .show();
                } else {
                    ActionHelper.startAction(actionItem);
                }
            } else if ("2509".equals(actionId)) {
                // Clear cache
                used = true;
                // Clearing order: app cache dirs, the WebView databases, then Glide's memory cache
                // on this thread. Glide's disk cache must be cleared on a background thread.
                Context context = fragment.getContext();
                StorageUtils.clearDirectory(context.getCacheDir());
                // External cache is touched only when storage is mounted, because
                // getExternalCacheDir is unusable otherwise.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    StorageUtils.clearDirectory(context.getExternalCacheDir());
                }
                context.deleteDatabase("webview.db");
                context.deleteDatabase("webviewCache.db");
                Glide.get(fragment.getContext()).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        // Clear the image disk cache off the main thread
                        Context context = fragment.getContext();
                        Glide glide = Glide.get(context);
                        // Glide requires clearDiskCache to run off the main thread, and this
                        // assertion enforces that before the call.
                        com.bumptech.glide.util.Util.assertBackgroundThread();
                        glide.clearDiskCache();
                        // The what value 10101 is not checked by cacheHandler; the message only
                        // signals completion so the toast is shown on the handler's thread.
                        fragment.cacheHandler.obtainMessage(10101).sendToTarget();
                    }
                }).start();
            } else if ("1510".equals(actionId)) {
                // App details in the system settings
                used = true;
                Context context = fragment.getContext();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // A package URI such as package:<this app's package name> opens that app's system
                // details page.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else if ("csii_school".equalsIgnoreCase(actionId)) {
                // Open the school page with a login token
                used = true;
                fragment.requestData("getLoginToken.json", null,
                        new ApiCallback() {
                            @Override
                            public void handleResponse(final String result) {
                                // The response is a quoted JSON string. For example, "abc" with
                                // its quotes becomes abc before it is appended.
                                String token = result.replaceAll("\"", "");
                                // The base URL comes from the vpplus.school.url system property,
                                // with a built-in default when it is unset. The result has the
                                // form base + "login?token=abc".
                                final String url = System.getProperty("vpplus.school.url", "http://203.0.113.10:10080/") + "login?token=" + token;
                                ActionItem loginItem = new ActionItem();
                                loginItem.setEntryType("web");
                                loginItem.setActionUrl(url);
                                ActionHelper.startAction(loginItem);
                            }
                        });
            }
            // Any unmatched id, including ones not listed above, falls through to the generic
            // action launcher.
            if (!used) {
                ActionHelper.startAction(actionItem);
            }
            return used;
        }
    }
}
