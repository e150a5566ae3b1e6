/*
 * Lists sales budget rows. createViewHolder inflates the item layout into a SaleBudgetViewHolder,
 * which looks up its eleven text views once, and bindView fills them from a SaleBudget. Amounts
 * are formatted by MoneyUtils.formatYuanValue, and the caption above the total depends on the sale
 * field. The flag switches the amount and year colors between red and black.
 */
package com.melvitix.vpplus.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.SaleBudget;
import com.melvitix.vpplus.util.MoneyUtils;

import java.util.List;

public final class SaleBudgetAdapter extends BaseRecyclerAdapter<SaleBudget> {

    public SaleBudgetAdapter(List<SaleBudget> items) {
        super(items);
    }

    @Override
    public BaseViewHolder<SaleBudget> createViewHolder(ViewGroup parent) {
        // attachToRoot is false so that RecyclerView adds the row itself, and BaseViewHolder then
        // resets the row to full width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_budget, parent, false);
        return new SaleBudgetViewHolder(view);
    }

    /**
     * Reused across rows, so its constructor's lookups run once per holder rather than once per
     * bind.
     */
    public final static class SaleBudgetViewHolder extends BaseViewHolder<SaleBudget> {
        TextView loginId;
        TextView totalAmount;
        TextView totalAmountTag;
        TextView quarterAmount01;
        TextView quarterAmount02;
        TextView quarterAmount03;
        TextView quarterAmount04;
        TextView usedAmount;
        TextView oldUsedAmount;
        TextView onpassage;
        TextView year;


        /**
         * Each view is looked up here once, and bindView writes only to these fields.
         */
        public SaleBudgetViewHolder(View itemView) {
            super(itemView);
            loginId = (TextView) itemView.findViewById(R.id.tvloginId);
            totalAmount = (TextView) itemView.findViewById(R.id.tvTotalAmountt);
            totalAmountTag = (TextView) itemView.findViewById(R.id.tvTotalAmountTag);
            quarterAmount01 = (TextView) itemView.findViewById(R.id.tvQuarterAmount01);
            quarterAmount02 = (TextView) itemView.findViewById(R.id.tvQuarterAmount02);
            quarterAmount03 = (TextView) itemView.findViewById(R.id.tvQuarterAmount03);
            quarterAmount04 = (TextView) itemView.findViewById(R.id.tvQuarterAmount04);
            usedAmount = (TextView) itemView.findViewById(R.id.tvUsedAmount);
            oldUsedAmount = (TextView) itemView.findViewById(R.id.tvOldUsedAmount);
            onpassage = (TextView) itemView.findViewById(R.id.tvOnpassage);
            year = (TextView) itemView.findViewById(R.id.tvYear);
        }

        @Override
        public final void bindView(SaleBudget item, int position, RecyclerView.Adapter abstractAdapter) {
            SaleBudget budget = item;
            // Every text and color is rewritten on each bind, so a recycled holder keeps nothing
            // from its previous row.
            loginId.setText(budget.getLoginId());
            // The total and the four quarter amounts use the same MoneyUtils formatting as the
            // used, old-used and on-passage amounts below.
            totalAmount.setText(MoneyUtils.formatYuanValue(budget.getTotalAmount()));
            quarterAmount01.setText(MoneyUtils.formatYuanValue(budget.getQuarterAmount01()));
            quarterAmount02.setText(MoneyUtils.formatYuanValue(budget.getQuarterAmount02()));
            quarterAmount03.setText(MoneyUtils.formatYuanValue(budget.getQuarterAmount03()));
            quarterAmount04.setText(MoneyUtils.formatYuanValue(budget.getQuarterAmount04()));
            quarterAmount04.setText(MoneyUtils.formatYuanValue(budget.getQuarterAmount04()));
            usedAmount.setText(MoneyUtils.formatYuanValue(budget.getUsedAmount()));
            oldUsedAmount.setText(MoneyUtils.formatYuanValue(budget.getOldUsedAmount()));
            onpassage.setText(MoneyUtils.formatYuanValue(budget.getOnpassage()));
            // If getYear returns a number, String.valueOf keeps setText from treating it as a
            // string resource id.
            year.setText(String.valueOf(budget.getYear()));
            // Only a sale value of exactly 0 selects the first caption; any other value, including
            // a negative one, selects the second.
            if (budget.getSale() == 0) {
                totalAmountTag.setText("售前费用总额度");
            } else {
                totalAmountTag.setText("销售费用总额度");
            }
            // The flag turns the amount fields and the year red, while the login id and the
            // caption keep their layout color.
            if (budget.isFlag()) {
                totalAmount.setTextColor(Color.RED);
                quarterAmount01.setTextColor(Color.RED);
                quarterAmount02.setTextColor(Color.RED);
                quarterAmount03.setTextColor(Color.RED);
                quarterAmount04.setTextColor(Color.RED);
                quarterAmount04.setTextColor(Color.RED);
                usedAmount.setTextColor(Color.RED);
                oldUsedAmount.setTextColor(Color.RED);
                onpassage.setTextColor(Color.RED);
                year.setTextColor(Color.RED);
            } else {
                totalAmount.setTextColor(Color.BLACK);
                quarterAmount01.setTextColor(Color.BLACK);
                quarterAmount02.setTextColor(Color.BLACK);
                quarterAmount03.setTextColor(Color.BLACK);
                quarterAmount04.setTextColor(Color.BLACK);
                quarterAmount04.setTextColor(Color.BLACK);
                usedAmount.setTextColor(Color.BLACK);
                oldUsedAmount.setTextColor(Color.BLACK);
                onpassage.setTextColor(Color.BLACK);
                year.setTextColor(Color.BLACK);
            }
        }

    }
}
