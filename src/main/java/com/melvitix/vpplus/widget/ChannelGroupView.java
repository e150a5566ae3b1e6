/*
 * Shows one home-page channel: a highlighted title, a "more" button, an unread dot and a vertical
 * list of child items. setData copies the item's menu list into the shared items list, which both
 * the adapter and the click handler read, then recounts the unread children. The adapter and the
 * item touch listener are created on the first setData call only; later calls just refresh the
 * adapter. Tapping a child marks it clicked, selects its row, posts a SelectionEvent carrying a
 * WebFragment for it and recounts the unread dot.
 */
package com.melvitix.vpplus.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.event.SelectionEvent;
import com.melvitix.vpplus.util.RecyclerItemTouchListener;
import com.melvitix.vpplus.util.AppUtils;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.model.ChannelViewHolder;
import com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.ui.fragment.web.WebFragment;
import com.melvitix.vpplus.widget.divider.DividerItemDecoration2;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;

/**
 * 首页的每个业务分区的container view
 * 某个分区的子项被点击后变为已读
 *
 */
public class ChannelGroupView extends LinearLayout {
    private static final String TAG = ChannelGroupView.class.getSimpleName();

    private TextView titleView;
    private View unreadView;
    private ImageView moreButton;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    //子元素的信息
    private List<ActionItem> items = new ArrayList<>();

    public ChannelGroupView(Context context) {
        this(context, null);
    }

    /**
     * The constructor that takes attributes is private, so this view can only be built in code
     * through the one-argument constructor; it inflates the container layout into itself before
     * looking up the four child views.
     */
    private ChannelGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.item_home_channel_container, this);

        titleView = (TextView) findViewById(R.id.tv_item_channel_title);
        unreadView = findViewById(R.id.tv_item_channel_unread);
        moreButton = (ImageView) findViewById(R.id.tv_item_channel_more);
        recyclerView = (RecyclerView) findViewById(R.id.rv_item_channel);

        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration2(recyclerView));
    }

    /**
     * 更新已读红点
     */
    private void updateUnreadIndicator() {
        // Counts the children whose isSelected returns false; the dot shows while at least one
        // remains, so an empty items list hides it.
        int count = 0;
        for (ActionItem item : items) {
            if (!item.isSelected(getContext())) {
                count++;
            }
        }
        if (count > 0) {
            unreadView.setVisibility(VISIBLE);
        } else {
            unreadView.setVisibility(GONE);
        }
    }

    public void setData(ActionItem actionItem) {
        if (actionItem == null) {
            return;
        }
        titleView.setText(AppUtils.buildHighlightText(actionItem.getActionName()));
        //设置more按钮点击监听器
        moreButton.setOnClickListener(new ChannelMoreClickListener(this, actionItem));

        // A null menu list keeps the previous items; otherwise the list is refilled in place
        // rather than reassigned, because the adapter holds this same list object.
        if (actionItem.getMenuList() != null) {
            items.clear();
            items.addAll(actionItem.getMenuList());
        }

        updateUnreadIndicator();
        // The adapter and the touch listener are made only once; adding the listener on every call
        // would stack handlers, so one tap would open the item several times.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<ActionItem>(items) {
                @Override
                public final BaseViewHolder<ActionItem> createViewHolder(ViewGroup parent) {
                    return new ChannelViewHolder(parent.getContext());
                }
            };
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new RecyclerItemTouchListener.OnItemClickListener() {
                //切面使用的onItemClick连接点信息
                private final JoinPoint.StaticPart itemClickPart;

                {
                    // Builds, once per listener, the static join-point description that is handed
                    // to ClickCounter with each click; its strings and numbers are passed exactly
                    // as given.
                    org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("HeaderItemLayout.java", getClass());
                    itemClickPart = factory.makeSJP("method-execution",
                            factory.makeMethodSig("1", "onItemClick", "com.melvitix.vpplus.widget.HeaderItemLayout$3",
                                    "android.view.View:int", "child:position", "", "boolean"), 93);
                }

                @Override
                public final boolean onItemClick(View child, int position) {
                    // The join point wraps the tapped child and its boxed position, so
                    // ClickCounter.beforeClick records the click before any other work.
                    JoinPoint point = org.aspectj.runtime.reflect.Factory.makeJP(itemClickPart, this, this, child, org.aspectj.runtime.internal.Conversions.intObject(position));
                    ClickCounter.aspectOf().beforeClick(point);
                    // The position indexes straight into items, which is the adapter's own list,
                    // so it matches the tapped row.
                    ActionItem item = items.get(position);
                    //标记为已点击
                    item.savePreference(getContext());
                    //更新view状态
                    ChannelViewHolder viewHolder = (ChannelViewHolder) recyclerView.getChildViewHolder(child);
                    viewHolder.setSelected(true);
                    //打开web页
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SelectionEvent(WebFragment.newInstance(item)));
                    //条目变为已读状态，更新红色指示符
                    updateUnreadIndicator();
                    return false;
                }
            }));
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
