/*
 * Binds an ActionItem to a menu cell. It loads the action's icon, sets its name, and points the
 * holder's single BadgeView at the icon with a count that ActionHelper looks up by action id.
 */
package com.melvitix.vpplus.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.util.ActionImageLoader;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.views.BadgeView;

public class MenuViewHolder extends BaseViewHolder<ActionItem> {
  BadgeView badgeView;
  public MenuViewHolder(Context context) {
    this(context, R.layout.item_action_view);
  }

  public MenuViewHolder(Context context, int layoutId) {
    super(LayoutInflater.from(context).inflate(layoutId, null));
    // One BadgeView is created per holder and retargeted on every bind rather than recreated.
    badgeView = new BadgeView(context);
  }


  @Override
  public void bindView(ActionItem data, int extra, RecyclerView.Adapter adapter) {
    ActionImageLoader.loadActionImage(getImageView(R.id.item_action_icon), data);
    getTextView(R.id.item_action_name).setText(data.getActionName());
    badgeView.setTargetView(getImageView(R.id.item_action_icon));
    badgeView.setBadgeCount(ActionHelper.getActionBadge(data.getActionId()));
  }


}
