/*
 * Shows an alert dialog holding a NumberPicker over a fixed string array. On confirm the chosen
 * string is written into the bound TextView, then the optional callback gets its index, text and
 * view; cancel changes nothing. Each showSelectDialog builds a fresh picker and dialog, so no
 * selection carries over between shows.
 */
package com.melvitix.mc.in.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;

/**
 * 滚动选择对话框：确认后把选中项写入 textView 并回调
 */
public class ScrollSelectDialog {
    private Activity activity;
    private String[] items;
    private TextView textView;
    private OnSelectDialogConfirm onSelectDialogConfirm;

    public interface OnSelectDialogConfirm {
        void selectConfirm(int position, String choice, TextView textView);
    }

    public ScrollSelectDialog(Activity activity, String[] items, TextView textView) {
        this.activity = activity;
        this.items = items;
        this.textView = textView;
    }

    public void setOnSelectDialogConfirm(OnSelectDialogConfirm onSelectDialogConfirm) {
        this.onSelectDialogConfirm = onSelectDialogConfirm;
    }

    /**
     * @param position 打开时选中的位置
     */
    public void showSelectDialog(int position) {
        final NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        // The range 0..length-1 matches the array indices, so the picker's value can index items
        // directly when confirmed.
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        // Without wrapping, scrolling stops at the first and last items instead of cycling around.
        picker.setWrapSelectorWheel(false);
        picker.setValue(position);
        new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton(R.string.mc_circle_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is set before the callback, so the callback sees the new text
                        // and can still overwrite it.
                        int selected = picker.getValue();
                        textView.setText(items[selected]);
                        if (onSelectDialogConfirm != null) {
                            onSelectDialogConfirm.selectConfirm(selected, items[selected], textView);
                        }
                    }
                })
                .setNegativeButton(R.string.mc_circle_cancle, null)
                .show();
    }
}
