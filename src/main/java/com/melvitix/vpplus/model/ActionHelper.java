/*
 * Turns menu action items into the screens they open and keeps two static caches keyed by action
 * id: display names and badge strings. startAction resolves an item through findFragmentByAction
 * and posts the result on the default EventBus as a SelectionEvent, or shows a toast when nothing
 * matches. Resolving records the item's name first, so getActionName knows only items that have
 * been resolved. Badge strings arrive as a JSON object through saveActionBadge and are read back
 * as integers by getActionBadge; clearCache empties both maps.
 */
package com.melvitix.vpplus.model;

import android.text.TextUtils;

import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.event.SelectionEvent;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.ui.fragment.account.AboutFragment;
import com.melvitix.vpplus.ui.fragment.account.ArcFaceFragment;
import com.melvitix.vpplus.ui.fragment.account.BillVerifyFragment;
import com.melvitix.vpplus.ui.fragment.account.ChatRoomMenuFragment;
import com.melvitix.vpplus.ui.fragment.account.CheckCodeFragment;
import com.melvitix.vpplus.ui.fragment.account.CompanyFragment;
import com.melvitix.vpplus.ui.fragment.account.FingerPrintMenuFragment;
import com.melvitix.vpplus.ui.fragment.account.PatternMenuFragment;
import com.melvitix.vpplus.ui.fragment.account.QrCodeFragment;
import com.melvitix.vpplus.ui.fragment.account.UserInfoFragment;
import com.melvitix.vpplus.ui.fragment.approve.ApproveFragment;
import com.melvitix.vpplus.ui.fragment.budget.BudgetFragment;
import com.melvitix.vpplus.ui.fragment.proinfo.CalendarFragment;
import com.melvitix.vpplus.ui.fragment.project.ProjectsFragment;
import com.melvitix.vpplus.ui.fragment.reimdetail.ReimburseFragment;
import com.melvitix.vpplus.ui.fragment.main.AllMenuFragment;
import com.melvitix.vpplus.ui.fragment.main.SubMenuFragment;
import com.melvitix.vpplus.ui.fragment.web.WebFragment;
import com.melvitix.vpplus.ui.fragmentation.ActionFragment;
import com.melvitix.vpplus.util.ToastUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActionHelper {
    public static final String Home_AdvertList = "Home_AdvertList";
    public static final String Home_CommonMenuList = "Home_CommonMenuList";
    public static final String Home_HeadlineList = "Home_HeadlineList";
    public static final String Home_IconMenuList = "Home_IconMenuList";
    public static final String Home_Notice = "Home_Notice";
    public static final String Settings_MenuList = "Settings_MenuList";

    /**
     * Raw badge strings per action id; entries are overwritten by later JSON and removed only by
     * clearCache.
     */
    private static final HashMap<String, String> sActionBadge = new HashMap<>();
    /**
     * Action id to display name, filled as a side effect of resolving actions.
     */
    private static final HashMap<String, String> sActionName = new HashMap<>();

    /**
     * Static-only helper; the private constructor blocks instantiation.
     */
    private ActionHelper() {
    }

    public static void clearCache(){
        sActionName.clear();
        sActionBadge.clear();
    }

    /**
     * Returns null when nothing matches, including web-type items that have no URL.
     */
    public static ActionFragment findFragmentByAction(ActionItem action) {
        // The name is cached before matching, so it is stored even when no screen is found.
        saveActionName(action);

        BaseFragment fragment = null;

        List<ActionItem> menuList = action.getMenuList();
        String actionId = action.getActionId();
        String entryType = action.getEntryType();
        // Entry type is checked first: web-type items never reach the id checks, even when their
        // URL is empty.
        if ("vx".equalsIgnoreCase(entryType) || "web".equalsIgnoreCase(entryType)) {
            if (!TextUtils.isEmpty(action.getActionUrl())) {
                fragment = WebFragment.newInstance(action);
            }
        } else if (menuList != null && menuList.size() > 0) {
            fragment = SubMenuFragment.newInstance(action);
        } else if ("000000".equals(actionId)) {
            fragment = AllMenuFragment.newInstance();
        } else if ("2503".equals(actionId)) {
            fragment = UserInfoFragment.newInstance();
        } else if ("2501".equals(actionId)) {
            fragment = PatternMenuFragment.newInstance();
        } else if ("2502".equals(actionId)) {
            fragment = QrCodeFragment.newInstance();
        } else if ("2507".equals(actionId)) {
            fragment = CompanyFragment.newInstance();
        } else if ("20101".equals(actionId)) {
            fragment = CalendarFragment.newInstance();
        } else if ("20102".equals(actionId)) {
            fragment = ApproveFragment.newInstance(action);
        } else if ("20103".equals(actionId)) {
            fragment = ApproveFragment.newInstance(action);
        } else if ("20104".equals(actionId)) {
            fragment = ApproveFragment.newInstance(action);
        } else if ("20105".equals(actionId)) {
            fragment = ProjectsFragment.newInstance();
        } else if ("20106".equals(actionId)) {
            fragment = BudgetFragment.newInstance();
        } else if ("20107".equals(actionId)) {
            fragment = CheckCodeFragment.newInstance();
        } else if ("60201".equals(actionId)) {
            fragment = ReimburseFragment.newInstanceByMenu(actionId);
        } else if ("60202".equals(actionId)) {
            fragment = ReimburseFragment.newInstanceByMenu(actionId);
        } else if ("60203".equals(actionId)) {
            fragment = ReimburseFragment.newInstanceByMenu(actionId);
        } else if ("60204".equals(actionId)) {
            fragment = ReimburseFragment.newInstanceByMenu(actionId);
        } else if ("60205".equals(actionId)) {
            fragment = ReimburseFragment.newInstanceByMenu(actionId);
        } else if ("60101".equals(actionId)) {
            fragment = ReimburseFragment.newInstanceByMenu(actionId);
        } else if ("60102".equals(actionId)) {
            fragment = ReimburseFragment.newInstanceByMenu(actionId);
        } else if ("60103".equals(actionId)) {
            fragment = ReimburseFragment.newInstanceByMenu(actionId);
        } else if ("60111".equals(actionId)) {
            fragment = ReimburseFragment.newInstanceByMenu(actionId);
        } else if ("2512".equals(actionId)) {
            fragment = ChatRoomMenuFragment.newInstance();
        } else if ("about_vp".equals(actionId)) {
            fragment = AboutFragment.newInstance();
        } else if ("2516".equals(actionId)) {
            fragment = BillVerifyFragment.newInstance();
        } else if ("2518".equals(actionId)) {
            fragment = ArcFaceFragment.newInstance();
        } else if ("2508".equals(actionId)) {
            fragment = FingerPrintMenuFragment.newInstance();
        }
        return fragment;
    }

    /**
     * Unknown ids, empty strings, non-numeric text and zero all map to -1, meaning no badge.
     */
    public static int getActionBadge(String actionId) {
        String s = sActionBadge.get(actionId);

        int badge = -1;
        if (!TextUtils.isEmpty(s)) {
            // Non-numeric text throws here and keeps the -1 default.
            try {
                Integer t = Integer.valueOf(s);
                // Id "99" turns any nonzero count into 0, so "12" gives 0 for that id but 12 for
                // any other id.
                badge = t == 0 ? -1 : "99".equalsIgnoreCase(actionId) ? 0 : t;
            } catch (Exception e) {
            }
        }
        return badge;
    }

    public static String getActionName(String actionId) {
        return sActionName.get(actionId);
    }

    /**
     * Merges into the cache without clearing it, so ids missing from a later object keep their
     * previous badge; optString stores a numeric 5 as "5", which getActionBadge parses back to 5.
     */
    public static void saveActionBadge(JSONObject badge) {
        Iterator<String> i = badge.keys();
        while (i.hasNext()) {
            String actionId = i.next();
            sActionBadge.put(actionId, badge.optString(actionId));
        }
    }

    /**
     * A repeated id overwrites the earlier name.
     */
    private static void saveActionName(ActionItem action) {
        sActionName.put(action.getActionId(), action.getActionName());
    }

    public static void startAction(ActionItem action) {
        new StringBuilder("startAction: ").append(action.toString());
        ActionFragment next = findFragmentByAction(action);
        if (next != null) {
            // Subscribers to SelectionEvent perform the navigation; this method does not touch any
            // fragment stack.
            EventBus.getDefault().post(new SelectionEvent(next));
        } else {
            // Actions with no mapped screen only show a fixed "coming soon" message.
            ToastUtils2.showToast(VPApplication.getAppContext(), "敬请期待");
        }
    }
}
