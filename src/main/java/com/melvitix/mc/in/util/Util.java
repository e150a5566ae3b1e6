/*
 * Static helpers shared across the app. isStringNull treats null, blank and the text "null" as
 * empty, and getBundleString and toStr both build on that rule. The other helpers check lists for
 * emptiness, highlight the search term in a no-result message, detach and recycle an ImageView's
 * bitmap, and give a TwinklingRefreshLayout a ball-pulse bottom view.
 */
package com.melvitix.mc.in.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.melvitix.mc.imdemo_v2.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;

import java.util.List;

//定义一些全局通用方法
public class Util {

    public static boolean isStringNull(String str) {
        // Trimming makes whitespace-only input count as empty, and lowercasing catches any casing
        // of "null". For example, "  " and "NULL" both return true, while "a" returns false.
        if (str == null || "".equals(str.trim()) || "null".equals(str.toLowerCase()))
            return true;
        return false;
    }
    public static boolean isListEmpty(List fragments) {
        return fragments == null || fragments.size() == 0;
    }
    public static void setNosearchResult(Context context,String info,TextView textView){
        textView.setText(String.format(context.getString(R.string.mc_no_search_result), info));
        // Characters from index 5 to 5 + info.length() are colored. For info "abc" that is 5 to 8,
        // which matches the search term only if the format string places it at offset 5.
        TextViewUtil.setTextPartColor(context,5,5+info.length(),R.color.mc_circle_blue,textView);
    }

    /**
     * The drawable is taken off the view before its bitmap is recycled, so the view never draws a
     * recycled bitmap. Only bitmap drawables are recycled; others are just detached.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView != null) {
            Drawable bmpDraw = imageView.getDrawable();
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            if (bmpDraw != null) {
                Bitmap bmp;
                if (bmpDraw instanceof GlideBitmapDrawable) {
                    bmp = ((GlideBitmapDrawable) bmpDraw).getBitmap();
                } else if (bmpDraw instanceof BitmapDrawable) {
                    bmp = ((BitmapDrawable) bmpDraw).getBitmap();
                } else {
                    bmp = null;
                }
                // The isRecycled check skips bitmaps that are already recycled, and any exception
                // from recycle is printed and swallowed.
                if (bmp != null && !bmp.isRecycled()) {
                    try {
                        bmp.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    public static String getBundleString(Bundle args,String key,String defaultValue)
    {
        String result=defaultValue;
        // A null bundle, or a stored value that is blank or "null", leaves the default in place.
        if(args!=null)
        {
            String value=args.getString(key);
            if(!Util.isStringNull(value))
                result=value;
        }
        return result;
    }
    

    public static String toStr(String str) {
        // Maps every value isStringNull rejects to "" so callers can display it directly.
        if (isStringNull(str))
            return "";
        return str;
    }

    /**
     * 设置刷新控件样式
     * @param mContext
     * @param refreshLayout
     */
    public static void setCommonRefreshStyle(Context mContext,TwinklingRefreshLayout refreshLayout) {
        BallPulseView topView = new BallPulseView(mContext);
        topView.setAnimatingColor(ContextCompat.getColor(mContext,R.color.Orange));
        topView.setNormalColor(ContextCompat.getColor(mContext,R.color.Yellow));
        // The pulse view is used only as the bottom view, orange while animating and yellow
        // otherwise, with bottom overscroll hidden.
        refreshLayout.setBottomView(topView);
        refreshLayout.setOverScrollBottomShow(false);

    }
}
