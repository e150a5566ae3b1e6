/*
 * Builds a bottom tab bar from an inflated layout: a fixed main tab in the middle, with CustomTab
 * views split between a left and a right container. Every click goes through onClick, which wraps
 * it in a TabClickClosure and hands it to ClickCounter, and the closure calls handleClick.
 * handleClick and getCurrentTab share selectedId, where 0 means the main tab and n means the tab
 * stored at tabs index n-1. The main tab's icon comes from item, so item must be set before a
 * click reaches updateMainIcon.
 */
package com.melvitix.vpplus.widget.bottomtab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.util.ResourceUtils;
import com.melvitix.vpplus.widget.tabbar.OnTabSelectListener;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CustomTabBar extends LinearLayout implements View.OnClickListener {
    public ActionItem item;
    private View mainTab;
    public TextView mainText;
    private ImageView mainIcon;
    public int selectedId = 0;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    public OnTabSelectListener listener;
    public List<CustomTab> tabs;
    public int normalColor = -7829368;
    public int selectedColor = -16776961;

    public CustomTabBar(Context context) {
        this(context, null);
    }

    public CustomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.bottom_tab_bar, this);

        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_bottombar);

        // The constructor replaces this field's default with the theme's primary color, while
        // normalColor keeps its initializer.
        selectedColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);

        // These lookups need the ids from bottom_tab_bar, inflated into this view above; a layout
        // without tab_main leaves mainTab null and the next line throws.
        mainTab = findViewById(R.id.tab_main);
        mainTab.setOnClickListener(this);
        mainIcon = (ImageView) findViewById(R.id.tab_main_icon);
        mainText = (TextView) findViewById(R.id.tab_main_text);

        leftContainer = (LinearLayout) findViewById(R.id.tab_container1);
        rightContainer = (LinearLayout) findViewById(R.id.tab_container2);
    }

    @Override
    public void onClick(View v) {
        // the click aspect runs handleClick through TabClickClosure
        JoinPoint joinPoint = Factory.makeJP(CLICK_JOIN_POINT, this, this, v);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] args = {this, v, joinPoint};
        // The state array order matters: TabClickClosure.run reads index 0 as this bar and index 1
        // as the clicked view, and aroundClick decides whether and when that run happens.
        clickCounter.aroundClick(new TabClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static description of onClick's execution, built once in the static block below and reused
     * for each click's join point.
     */
    private static final JoinPoint.StaticPart CLICK_JOIN_POINT;

    static {
        Factory factory = new Factory("CustomTabBar.java", CustomTabBar.class);
        CLICK_JOIN_POINT = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.widget.bottomtab.CustomTabBar", "android.view.View", "v", "", "void"), 161);
    }

    /**
     * Returns null while no tab list is stored in tabs; otherwise i must be inside the list or get
     * throws.
     */
    public final CustomTab getTab(int i) {
        if (tabs == null) {
            return null;
        } else {
            return tabs.get(i);
        }
    }

    /**
     * Does the real click handling: any selected side tab is deselected first, with true passed,
     * and then the clicked view decides the new selection.
     */
    static final void handleClick(CustomTabBar _this, View v) {
        CustomTab currentTab = _this.getCurrentTab();
        if (currentTab != null) {
            currentTab.deselect(true);
        }
        if (v.getId() == R.id.tab_main) {
            //主按钮
            _this.selectedId = 0;
            _this.mainText.setTextColor(_this.selectedColor);
            _this.updateMainIcon(true);
            // The main tab reports 0 to the listener on every click, even when it was already
            // selected.
            if (_this.listener != null) {
                _this.listener.onTabSelected(0);
            }
        } else {
            _this.mainText.setTextColor(_this.normalColor);
            _this.updateMainIcon(false);
            CustomTab bar = (CustomTab) v;
            bar.select(true);
            // Maps the clicked view back to its entry in tabs through its container index and
            // takes that entry's id as the new selection.
            int id = _this.getTab(bar.getIndexInContainer()).getId();
            // Side tabs notify only on a change, so clicking the tab whose id already equals
            // selectedId reselects it but fires no callback.
            if (id != _this.selectedId
                    && _this.listener != null) {
                _this.listener.onTabSelected(id);
            }
            // Assigned after the comparison, since the check above needs the previous value.
            _this.selectedId = id;
        }
    }

    public final void addTabs(List<CustomTab> tabs) {
        int size = tabs.size();
        // The left side takes the larger half: size 5 gives pivot 3, so positions 0 to 2 go left
        // and 3 and 4 go right, while size 4 splits 2 and 2.
        int pivot = size % 2 == 0 ? size / 2 : size / 2 + 1;
        int num = 0;
        for (CustomTab bar : tabs) {
            // Position num counts as selected when selectedId equals num + 1, so selectedId 0
            // leaves every tab deselected; false is passed here, unlike the true that handleClick
            // passes.
            if (this.selectedId > 0 && num + 1 == this.selectedId) {
                bar.select(false);
            } else {
                bar.deselect(false);
            }

            // A view can have only one parent, so a tab still attached elsewhere is detached
            // before addView, which would otherwise throw.
            ViewParent viewParent = bar.getParent();
            if (viewParent != null) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(bar);
            }
            if (num < pivot) {
                this.leftContainer.addView(bar);
            } else {
                this.rightContainer.addView(bar);
            }

            // Each tab shares this bar's listener, so side-tab clicks reach handleClick by the
            // same path as the main tab.
            bar.setOnClickListener(this);
            num++;
        }
    }

    public final void updateMainIcon(boolean z) {
        String imag = "";
        List<String> icons = this.item.getImageUrl();
        // Index 0 holds the unselected image and index 1 the selected one; with fewer than two
        // entries imag stays empty and the icon is left unchanged.
        if (icons != null && icons.size() >= 2) {
            if (!z) {
                imag = icons.get(0);
            } else {
                imag = icons.get(1);
            }
        }

        if (imag.length() > 0) {
            // A name that resolves to a positive drawable id is shown from local resources;
            // otherwise Glide loads it from the vpplus.assets.url system property, or its default,
            // followed by the name.
            int drawable = ResourceUtils.getDrawableResId(getContext(), imag);
            if (drawable > 0) {
                mainIcon.setImageResource(drawable);
            } else {
                Glide.with(getContext()).load(System.getProperty("vpplus.assets.url", "http://assets.example/") + imag).dontAnimate().into(mainIcon);
            }
        }
    }

    public CustomTab getCurrentTab() {
        // selectedId 0 is the main tab, which is not a CustomTab, so null is returned; selectedId
        // 3 gives getTab(2).
        return this.selectedId == 0 ? null : getTab(this.selectedId - 1);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public CustomTab.Config getTabConfig() {
        // Both scales are 1.0, and the colors are copied from this bar at the moment of the call.
        CustomTab.Config.Builder builder = new CustomTab.Config.Builder();
        builder.normalScale = 1.0f;
        builder.selectedScale = 1.0f;
        builder.normalColor = this.normalColor;
        builder.selectedColor = this.selectedColor;
        return new CustomTab.Config(builder, (byte) 0);
    }
}
