/*
 * Builds one step row of a reimbursement progress display from a label, an icon flag and a status
 * code. The constructor inflates the row layout into the row, finds the child views, then sets
 * their visibility, the text and a background for the status; nothing changes them after
 * construction.
 */
package com.melvitix.vpplus.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.vpplus.R;

public final class ReimburseProgressItem extends LinearLayout {
  private ImageView iconView;
  private TextView labelView;
  private ImageView printIcon;
  private TextView printLabel;

  public ReimburseProgressItem(Context context, String label, boolean hasIcon, int status) {
    super(context);
    // Inflating with this row as the attached root makes the layout's children part of the row, so
    // the findViewById lookups below find them.
    LayoutInflater.from(context).inflate(R.layout.layout_item_reim_progress, this, true);
    iconView = (ImageView) findViewById(R.id.itemImg);
    printIcon = (ImageView) findViewById(R.id.itemImg1);
    labelView = (TextView) findViewById(R.id.itemText);
    printLabel = (TextView) findViewById(R.id.itemText1);
    if (hasIcon) {
      iconView.setVisibility(View.VISIBLE);
    } else {
      iconView.setVisibility(View.GONE);
    }
    // Only this prefix turns the extra icon and label on; any other label leaves them at whatever
    // visibility the layout gives them.
    if (label.startsWith("打印")) {
      printIcon.setVisibility(View.VISIBLE);
      printLabel.setVisibility(View.VISIBLE);
    }
    labelView.setText(label);
    int backgroundRes;
    // Status 1 maps to agree, 2 to not and 3 to refuse; 0 and any other value fall back to stay,
    // so 7 also draws as stay.
    switch (status) {
      case 1:
        backgroundRes = R.drawable.reimburse_step_agree;
        break;
      case 2:
        backgroundRes = R.drawable.reimburse_step_not;
        break;
      case 3:
        backgroundRes = R.drawable.reimburse_step_refuse;
        break;
      case 0:
      default:
        backgroundRes = R.drawable.reimburse_step_stay;
        break;
    }
    labelView.setBackgroundResource(backgroundRes);
  }
}
