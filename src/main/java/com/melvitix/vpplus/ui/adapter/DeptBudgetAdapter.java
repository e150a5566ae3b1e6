/*
 * Lists department budget rows. createViewHolder inflates the item layout into a
 * DeptBudgetViewHolder, whose constructor looks up its thirteen text views once, and bindView
 * fills them from a DeptBudget each time the holder is reused. Most amounts go through
 * MoneyUtils.formatYuanValue, while the ticket and department amounts use strings the model
 * already formats. The empty-list row and item storage come from BaseRecyclerAdapter.
 */
package com.melvitix.vpplus.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.DeptBudget;
import com.melvitix.vpplus.util.MoneyUtils;

import java.util.List;

public final class DeptBudgetAdapter extends BaseRecyclerAdapter<DeptBudget> {

    public DeptBudgetAdapter(List<DeptBudget> items) {
        super(items);
    }

    @Override
    public BaseViewHolder<DeptBudget> createViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the list itself, and
        // BaseViewHolder then resets the row's layout params to full width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dept_budget, parent, false);
        return new DeptBudgetViewHolder(view);
    }

    /**
     * One holder is recycled across many rows, so its fields hold views, never row data.
     */
    public final static class DeptBudgetViewHolder extends BaseViewHolder<DeptBudget> {

        TextView typeText;
        TextView deptNo;
        TextView deptName;
        TextView directorLoginId;
        TextView teamAmount;
        TextView firstYearAmount;
        TextView secondYearAmount;
        TextView usedAmount;
        TextView oldUsedAmount;
        TextView onpassage;
        TextView ticketAmount;
        TextView deptAmount;
        TextView year;


        /**
         * Views are looked up here rather than in bindView, so the search runs once per holder
         * instead of once per bind.
         */
        public DeptBudgetViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.tvType);
            deptNo = (TextView) itemView.findViewById(R.id.tvDeptNo);
            deptName = (TextView) itemView.findViewById(R.id.tvDeptName);
            directorLoginId = (TextView) itemView.findViewById(R.id.tvDirectorLoginId);
            teamAmount = (TextView) itemView.findViewById(R.id.tvTeamAmount);
            firstYearAmount = (TextView) itemView.findViewById(R.id.tvFirstYearAmount);
            secondYearAmount = (TextView) itemView.findViewById(R.id.tvSecondYearAmount);
            usedAmount = (TextView) itemView.findViewById(R.id.tvUsedAmount);
            oldUsedAmount = (TextView) itemView.findViewById(R.id.tvOldUsedAmount);
            onpassage = (TextView) itemView.findViewById(R.id.tvOnpassage);
            ticketAmount = (TextView) itemView.findViewById(R.id.tvTicketAmount);
            deptAmount = (TextView) itemView.findViewById(R.id.tvDeptAmount);
            year = (TextView) itemView.findViewById(R.id.tvYear);
        }

        @Override
        public final void bindView(DeptBudget item, int position, RecyclerView.Adapter abstractAdapter) {
            DeptBudget budget = item;
            String type = budget.getType();
            // Only type codes "1", "2" and "3" set a label. For any other code, including null,
            // typeText is cleared so this recycled view shows no earlier label.
            if ("1".equals(type)) {
                typeText.setText("团队建设费");
            } else if ("2".equals(type)) {
                typeText.setText("客户关系维护费");
            } else if ("3".equals(type)) {
                typeText.setText("销售(市场费)");
            } else {
                typeText.setText("");
            }
            // Every text field is rewritten on each bind, so a recycled holder never keeps a value
            // from the row it showed before.
            deptNo.setText(budget.getDeptNo());
            deptName.setText(budget.getDeptName());
            directorLoginId.setText(budget.getDirectorLoginId());
            // Each of these six amounts is formatted by MoneyUtils, so a change there changes how
            // all of them display.
            teamAmount.setText(MoneyUtils.formatYuanValue(budget.getTeamAmount()));
            firstYearAmount.setText(MoneyUtils.formatYuanValue(budget.getFirstYearAmount()));
            secondYearAmount.setText(MoneyUtils.formatYuanValue(budget.getSecondYearAmount()));
            usedAmount.setText(MoneyUtils.formatYuanValue(budget.getUsedAmount()));
            oldUsedAmount.setText(MoneyUtils.formatYuanValue(budget.getOldUsedAmount()));
            onpassage.setText(MoneyUtils.formatYuanValue(budget.getOnpassage()));
            // These two take preformatted strings from the model instead of MoneyUtils, so changes
            // to MoneyUtils formatting do not reach them.
            ticketAmount.setText(budget.getFormatTicketAmount());
            deptAmount.setText(budget.getFormatDeptAmount());
            // If getYear returns a number, String.valueOf keeps setText from treating it as a
            // string resource id.
            year.setText(String.valueOf(budget.getYear()));
            // The flag turns the amount fields and the year red. Type, department number, name and
            // director login id keep the color the layout gives them.
            if (budget.isFlag()) {
                teamAmount.setTextColor(Color.RED);
                firstYearAmount.setTextColor(Color.RED);
                secondYearAmount.setTextColor(Color.RED);
                usedAmount.setTextColor(Color.RED);
                oldUsedAmount.setTextColor(Color.RED);
                onpassage.setTextColor(Color.RED);
                ticketAmount.setTextColor(Color.RED);
                deptAmount.setTextColor(Color.RED);
                year.setTextColor(Color.RED);
            } else {
                teamAmount.setTextColor(Color.BLACK);
                firstYearAmount.setTextColor(Color.BLACK);
                secondYearAmount.setTextColor(Color.BLACK);
                usedAmount.setTextColor(Color.BLACK);
                oldUsedAmount.setTextColor(Color.BLACK);
                onpassage.setTextColor(Color.BLACK);
                ticketAmount.setTextColor(Color.BLACK);
                deptAmount.setTextColor(Color.BLACK);
                year.setTextColor(Color.BLACK);
            }
        }

    }
}
