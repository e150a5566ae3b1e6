/*
 * TextView listing users who gave a like. setDatas joins each entry's user name with ", " and
 * wraps each name in a clickable span that reports that entry's index, and LinkMovementMethod
 * makes the spans respond to taps. The list is read only while the text is built, so later changes
 * to it do not refresh the text. A null list clears the text.
 */
package com.melvitix.mc.in.widget.praise;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.datamodel.CofZanInfo;

import java.util.List;

/**
 * 点赞用户列表：用户名以逗号分隔，点击某个用户名回调其在列表中的位置
 */
public class PraiseListView extends TextView {
    private List<CofZanInfo> datas;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public PraiseListView(Context context) {
        super(context);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<CofZanInfo> datas) {
        this.datas = datas;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                // start is taken after the separator, so the span covers only the name. For "Ann"
                // and "Bo" the text is "Ann, Bo" with spans [0,3) and [5,7).
                int start = builder.length();
                builder.append(datas.get(i).getZanUserName());
                builder.setSpan(new NameClickSpan(i), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
        // Without this movement method the clickable spans receive no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class NameClickSpan extends ClickableSpan {
        private final int position;

        NameClickSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            // The listener is read at tap time, so it can be set before or after setDatas.
            if (onItemClickListener != null) {
                onItemClickListener.onClick(position);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws names in the app's blue with no underline, replacing ClickableSpan's default
            // link style.
            ds.setColor(ContextCompat.getColor(getContext(), R.color.mc_circle_blue));
            ds.setUnderlineText(false);
        }
    }
}
