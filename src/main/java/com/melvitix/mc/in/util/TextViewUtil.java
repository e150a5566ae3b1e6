/*
 * Recolours part of a TextView's current text by copying it into a spannable builder, adding a
 * colour span and setting it back.
 */
package com.melvitix.mc.in.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * TextView 文字处理
 */
public class TextViewUtil {

    /**
     * 设置 TextView 中 [start, end) 部分文字的颜色
     */
    public static void setTextPartColor(Context context, int start, int end, int colorResId, TextView textView) {
        // Copying the current text keeps the spans it already has. start and end must lie within
        // its length, or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
