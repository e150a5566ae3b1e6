/*
 * Binds one home-screen row: a list of ActionItems becomes centred, equal-width TextViews placed
 * side by side in the horizontal LinearLayout that is the item view itself. Each cell gets an
 * ActionItemClickListener bound to its item and a BadgeView whose count comes from ActionHelper.
 * The constructor sets up the container once, and bindView rebuilds every cell on each bind.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.util.DensityUtil;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.views.BadgeView;

import java.util.List;

/**
 * 主页的行业务ViewHolder
 */

public final class ActionRowViewHolder extends BaseViewHolder {

    /**
     * The item view cast to LinearLayout, so the constructor throws ClassCastException if the row
     * view is any other type.
     */
    private LinearLayout      container;

    public ActionRowViewHolder(View itemView) {
        super(itemView);

        container = (LinearLayout) itemView;
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setDividerDrawable(itemView.getContext().getResources().getDrawable(R.drawable.layout_divider_vertical));
        // Dividers are drawn only between cells, never before the first or after the last.
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void bindView(Object obj, int position, RecyclerView.Adapter adapter) {
        List<ActionItem> actionList = (List<ActionItem>) obj;

        // Recycled holders are bound again, so old cells are cleared first; without this each bind
        // would append another set of cells.
        container.removeAllViews();
        // All cells share one params object: zero width with weight 1 splits the row evenly, so
        // three cells each take a third.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);

        TextView actionView;
        for (final ActionItem actionItem : actionList) {   //每行显示几个业务
            CharSequence actionName = actionItem.getActionName();
            // A null or empty name produces no cell at all, so that item takes no space and gets
            // no listener or badge.
            if (TextUtils.isEmpty(actionName)) {
                actionView = null;
            } else {
                actionView = new TextView(container.getContext());
                actionView.setGravity(Gravity.CENTER);
                actionView.setClickable(true);

                int minHeightPix = DensityUtil.dp2px(container.getContext(), 50);
                actionView.setMinHeight(minHeightPix);

                actionView.setBackgroundResource(R.drawable.sel_home_action);

                actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                // Only the last two characters get the colour and bold spans. For "ABCD" the range
                // is 2 to 4, and for a one-character name max clamps the start to 0, so the whole
                // name is styled.
                int tipsStartIndex = Math.max(0, actionName.length() - 2);
                int tipsEndIndex = actionName.length();
                SpannableStringBuilder ssb = new SpannableStringBuilder(actionName);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF1267E4")), tipsStartIndex, tipsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), tipsStartIndex, tipsEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                actionView.setText(ssb);
            }

            if (actionView != null) {
                ActionItemClickListener clickListener = new ActionItemClickListener(this, actionItem);
                actionView.setOnClickListener(clickListener);

                container.addView(actionView, layoutParams);

                int badge = ActionHelper.getActionBadge(actionItem.getActionId());
                BadgeView badgeView = new BadgeView(container.getContext());
                badgeView.setTargetView(actionView);
                badgeView.setMargins(0, 2, 2, 0);
                badgeView.setBadgeCount(badge);
            }
        }
    }
}
