/*
 * Loads a menu description from allMenuList.json through requestData and turns it into one titled
 * AllMenuItemLayout per group, stacked in the all_menu_container layout. The response callback
 * does all the view building, so it relies on the fragment's view existing when the response
 * arrives. Each layout built is also kept in itemLayouts, which the MenuDataChangedEvent handler
 * walks on the main thread to refresh each layout's adapter. A click on any item is first reported
 * to ClickCounter as an AspectJ join point and then run through ActionHelper.
 */
package com.melvitix.vpplus.ui.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.event.MenuDataChangedEvent;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.widget.AllMenuItemLayout;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllMenuFragment extends BaseFragment {

    public static AllMenuFragment newInstance() {
        Bundle args = new Bundle();
        AllMenuFragment fragment = new AllMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = AllMenuFragment.class.getSimpleName();

    // Join point of a menu item click, handed to the click aspect
    private static final JoinPoint.StaticPart ITEM_CLICK_JOIN_POINT;

    static {
        Factory factory = new Factory("AllMenuFragment.java", AllMenuFragment.class);
        // The static part describes onItemClick of the anonymous click callback, which takes one
        // ActionItem and returns void; it is built once when the class loads and is combined with
        // each click's item in onItemClick.
        ITEM_CLICK_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.melvitix.vpplus.ui.fragment.main.AllMenuFragment$2",
                        "com.melvitix.vpplus.model.ActionItem", "item", "", "void"), 94);
    }

    LinearLayout menuContainer;
    /**
     * Every layout added to menuContainer is also recorded here, in the same order, so onMainEvent
     * can reach their adapters without walking the view tree.
     */
    List<AllMenuItemLayout> itemLayouts = new ArrayList<>();

    @Override
    protected final void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The callback parses the whole body as one object; a body that is not valid JSON makes
        // the JSONObject constructor throw, which is only logged, so no groups are shown.
        requestData("allMenuList.json", null, new ApiCallback() {
            @Override
            public void handleResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    JSONArray groups = object.optJSONArray("All_MenuList");
                    // Without an All_MenuList array nothing is built and menuContainer stays
                    // unset.
                    if (groups == null) return;

                    menuContainer = (LinearLayout) getView().findViewById(R.id.all_menu_container);

                    // Groups are added in array order, so the order in the JSON is the order on
                    // screen.
                    for (int i = 0, size = groups.length(); i < size; i++) {

                        JSONObject group = groups.optJSONObject(i);

                        // optString gives an empty title when Title is absent.
                        String title = group.optString("Title");

                        JSONArray layoutItems = group.optJSONArray("List");
                        // A group with no List array is skipped entirely, so it gets no title row
                        // either.
                        if (layoutItems == null) continue;

                        // The array is turned back into text because ActionItem.arrayFromData
                        // takes a string.
                        List<ActionItem> actionItems = ActionItem.arrayFromData(layoutItems.toString());

                        AllMenuItemLayout menuItemLayout = new AllMenuItemLayout(getContext());
                        menuItemLayout.setTitle(title);
                        menuItemLayout.addItems(actionItems);
                        menuItemLayout.setOnItemClickCallback(new AllMenuItemLayout.OnItemClickCallback() {
                            @Override
                            public void onItemClick(ActionItem item) {
                                // The join point carries the callback instance as both this and
                                // target and the clicked item as its only argument; counting comes
                                // before startAction, so the click is recorded even if starting
                                // the action throws.
                                JoinPoint point = Factory.makeJP(ITEM_CLICK_JOIN_POINT, this, this, item);
                                ClickCounter.getInstance().countLayoutClick(point);
                                ActionHelper.startAction(item);
                            }
                        });

                        menuContainer.addView(menuItemLayout);
                        itemLayouts.add(menuItemLayout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("功能");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_allmenu;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MenuDataChangedEvent event) {
        // Only layouts whose adapter is set are refreshed, and the existing adapters are reused,
        // so items are redrawn from the data they already hold rather than rebuilt from the JSON.
        for (AllMenuItemLayout itemLayout : itemLayouts) {
            if (itemLayout.adapter != null) {
                itemLayout.adapter.notifyDataSetChanged();
            }
        }
    }
}
