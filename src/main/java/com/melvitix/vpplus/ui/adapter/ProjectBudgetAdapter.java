/*
 * Lists per-project budget rows. createViewHolder inflates the item layout into a
 * ProjectBudgetViewHolder, which looks up its nine text views once. bindView copies the
 * ProjectBudget fields into locals and writes them to those views. The six double amounts are
 * formatted by MoneyUtils.formatYuanValue, while id, name and year are set as plain strings. No
 * flag or color handling happens here, so the text keeps its layout colors.
 */
package com.melvitix.vpplus.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ProjectBudget;
import com.melvitix.vpplus.util.MoneyUtils;

import java.util.List;

public final class ProjectBudgetAdapter extends BaseRecyclerAdapter<ProjectBudget> {
    public ProjectBudgetAdapter(List<ProjectBudget> items) {
        super(items);
    }

    @Override public BaseViewHolder<ProjectBudget> createViewHolder(ViewGroup parent) {
        // attachToRoot is false so that RecyclerView can attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_budget, parent, false);
        return new ProjectBudgetViewHolder(view);
    }

    /**
     * One holder is reused across many rows, and every bind overwrites all nine fields.
     */
    public final static class ProjectBudgetViewHolder extends BaseViewHolder<ProjectBudget> {

        TextView proId;
        TextView proName;
        TextView teamAmount;
        TextView oldUsedAmount;
        TextView usedAmount;
        TextView onpassage;
        TextView deptAmount;
        TextView ticketAmount;
        TextView year;

        /**
         * The lookups run in a different order from the field declarations, but each id is
         * assigned to the field of the matching name.
         */
        public ProjectBudgetViewHolder(View itemView) {
            super(itemView);
            proId = (TextView) itemView.findViewById(R.id.tvProId);
            proName = (TextView) itemView.findViewById(R.id.tvProName);
            teamAmount = (TextView) itemView.findViewById(R.id.tvTeamAmount);
            oldUsedAmount = (TextView) itemView.findViewById(R.id.tvOldUsedAmount);
            year = (TextView) itemView.findViewById(R.id.tvYear);
            usedAmount = (TextView) itemView.findViewById(R.id.tvUsedAmount);
            onpassage = (TextView) itemView.findViewById(R.id.tvOnpassage);
            deptAmount = (TextView) itemView.findViewById(R.id.tvDeptAmount);
            ticketAmount = (TextView) itemView.findViewById(R.id.tvTicketAmount);
        }

        @Override public final void bindView(ProjectBudget item, int position, RecyclerView.Adapter adapter) {

            // These locals share names with the view fields and hide them, which is why the writes
            // below go through this.
            String proId = item.getProId();
            String proName = item.getProName();
            // The amounts arrive as doubles, and formatYuanValue turns each one into display text.
            double teamAmount = item.getTeamAmount();
            double oldUsedAmount = item.getOldUsedAmount();
            // The year is already a String here, so it goes to setText directly without
            // conversion.
            String year = item.getYear();
            double usedAmount = item.getUsedAmount();
            double onpassage = item.getOnpassage();
            double deptAmount = item.getDeptAmount();
            double ticketAmount = item.getTicketAmount();

            this.proId.setText(proId);
            this.proName.setText(proName);
            this.teamAmount.setText(MoneyUtils.formatYuanValue(teamAmount));
            this.oldUsedAmount.setText(MoneyUtils.formatYuanValue(oldUsedAmount));
            this.year.setText(year);
            this.usedAmount.setText(MoneyUtils.formatYuanValue(usedAmount));
            this.onpassage.setText(MoneyUtils.formatYuanValue(onpassage));
            this.deptAmount.setText(MoneyUtils.formatYuanValue(deptAmount));
            this.ticketAmount.setText(MoneyUtils.formatYuanValue(ticketAmount));
        }
    }
}
