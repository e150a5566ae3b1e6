/*
 * Binds the home news bar: the headline shows the parent ActionItem's name through
 * AppUtils.buildHighlightText, and the more-image opens the parent item. A ViewFlipper holds one
 * single-line TextView per child item showing that child's hint. Each child's TextView gets a
 * NewsItemClickListener that starts that child's action.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.util.AppUtils;

import java.util.List;

/**
 * 主页头部新闻栏ViewHolder
 */
public final class NewsViewHolder extends BaseViewHolder {

    public NewsViewHolder(View itemView) {
        super(itemView);
        newsText = (TextView) getView(R.id.tv_home_newsletter);
        newsFlipper = (ViewFlipper) getView(R.id.vf_home_news);
    }

    TextView     newsText;
    ViewFlipper newsFlipper;

    @Override
    public final void bindView(Object obj, int position, RecyclerView.Adapter adapter) {
        ActionItem actionItem = (ActionItem)obj;

        newsText.setText(AppUtils.buildHighlightText(actionItem.getActionName()));

        View noticeMore =  getView(R.id.iv_news_more);
        noticeMore.setOnClickListener(new NewsImageClickListener(this, actionItem));

        // Flipper children are cleared on every bind so a recycled holder does not keep earlier
        // lines; with a null or empty menu list the flipper is left empty.
        newsFlipper.removeAllViews();

        List<ActionItem> children = actionItem.getMenuList();
        if(children!=null &&  children.size()>0){
           for(ActionItem item : children){
               TextView flipperTextView = new TextView(itemView.getContext());
               flipperTextView.setText(item.getActionHint());
               flipperTextView.setMaxLines(1);
               // A long hint is cut to one line and ends with an ellipsis.
               flipperTextView.setSingleLine();
               flipperTextView.setEllipsize(TextUtils.TruncateAt.END);
               flipperTextView.setGravity(Gravity.CENTER_VERTICAL);

               NewsItemClickListener clickListener = new NewsItemClickListener(this, item);
               flipperTextView.setOnClickListener(clickListener);
               newsFlipper.addView(flipperTextView);
           }
        }
    }

}
