/*
 * Lists MyProject rows. Each ProjectViewHolder shows four text fields and tints its background by
 * status and budget end date. On each bind it installs a ProjectClickListener that reports the row
 * position to the ItemClickListener given to the adapter. The reference date comes from
 * AppState.sysDate, parsed once per holder, with the device clock as fallback.
 */
package com.melvitix.vpplus.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.MyProject;
import com.melvitix.vpplus.util.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public final class MyProjectAdapter extends BaseRecyclerAdapter<MyProject> {

    /**
     * May be null, because ProjectClickListener.runOnClick checks it before calling.
     */
    private ItemClickListener listener;

    public MyProjectAdapter(List<MyProject> items, ItemClickListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    public BaseViewHolder<MyProject> createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false);
        return new ProjectViewHolder(view, listener);
    }

    public final static class ProjectViewHolder extends BaseViewHolder<MyProject> {

        TextView proId;
        TextView proManagerName;
        TextView directNoAName;
        TextView proName;
        ItemClickListener listener;
        View background;
        /**
         * Set once at construction, so a holder keeps this date even if AppState.sysDate changes
         * later.
         */
        private Date currentDate;

        public ProjectViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            proId = (TextView) itemView.findViewById(R.id.tvProId);
            proManagerName = (TextView) itemView.findViewById(R.id.tvProManagerName);
            directNoAName = (TextView) itemView.findViewById(R.id.tvDirectNoAName);
            proName = (TextView) itemView.findViewById(R.id.tvProName);
            background = itemView.findViewById(R.id.background);
            // A parse failure is only logged, and currentDate stays null so the check below falls
            // back to the current time.
            try {
                currentDate = DateUtils.parseDate(AppState.sysDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (currentDate == null) {
                currentDate = new Date();
            }
        }

        @Override
        public final void bindView(MyProject item, int position, RecyclerView.Adapter adapter) {
            MyProject project = item;
            proId.setText(project.getProId());
            proManagerName.setText(project.getProManagerName());
            directNoAName.setText(project.getDirectNoAName());
            proName.setText(project.getProName());
            // A new listener on each bind captures this row's position; a listener kept from an
            // earlier bind would report the old position.
            itemView.setOnClickListener(new ProjectClickListener(this, position));
            // Closed projects and projects whose budget has ended are highlighted
            if ("11".equals(project.getStatus()) || project.getBudgetEDate() < currentDate.getTime()) {
                background.setBackgroundColor(0xffffeaf6);
            } else {
                // White is reset explicitly because a recycled holder may still carry the tint.
                background.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Receives the position captured when the row was bound.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
