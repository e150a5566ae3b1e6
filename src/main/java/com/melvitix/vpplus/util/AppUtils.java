/*
 * Assorted UI helpers. They take the bitmap out of an ImageView filled by Glide, style a short
 * amount string with a badge, and open a URL in whatever app handles ACTION_VIEW. They also decode
 * a QR code from a bitmap and post the decoded text on the default EventBus, and open a share
 * dialog carrying the launcher icon. Failures in opening URLs and decoding QR codes are reported
 * to the user as short toasts.
 */
package com.melvitix.vpplus.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.event.MessageEvent;
import com.melvitix.vpplus.plugins.qrcode.decode.QrCodeDecodeTask;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.g.span.RoundedBadgeSpan;
import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    public static Bitmap getBitmapFromView(View view) {
        // Precondition: the view must be an ImageView whose current drawable is a
        // GlideBitmapDrawable, that is, one set by Glide. Any other view or drawable fails the
        // cast with a ClassCastException.
        GlideBitmapDrawable bitmapDrawable = (GlideBitmapDrawable) (((ImageView) view).getDrawable());
        return bitmapDrawable.getBitmap();  // Possible source of exception
    }

    /**
     * The amount needs at least four characters, or setSpan throws. Characters [0,2) become italic
     * black and [2,4) become an italic rounded badge. Inserting the space at index 2 afterwards
     * falls outside both exclusive spans, so for "ab12cd" the result is an italic black "ab", a
     * plain space, a badge around "12", and a plain "cd".
     */
    public static CharSequence buildHighlightText(String amount) {
        SpannableStringBuilder builder = new SpannableStringBuilder(amount);
        builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RoundedBadgeSpan roundedBadgeSpan = new RoundedBadgeSpan(Color.parseColor("#1267e4"));
        builder.setSpan(roundedBadgeSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.ITALIC), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.insert(2, " ");
        return builder;
    }

    public static void openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "url格式不正确,无法跳转!", Toast.LENGTH_SHORT).show();
        }
    }

    public static void recognizeQrCode(final BaseActivity activity, Bitmap bitmap) {
        // The task gets the bitmap as the first array element and null as the second.
        new QrCodeDecodeTask() {
            @Override
            protected final void onPostExecute(Object result) {
                Result ret = (Result) result;
                // stopLoading runs for both success and failure, so the activity's loading state
                // ends however decoding turns out.
                activity.stopLoading();
                if (ret != null) {
                    Toast.makeText(activity, "识别成功：" + ret.getText(), Toast.LENGTH_SHORT).show();
                    // Subscribers receive the decoded text as a MessageEvent; nothing is posted
                    // when decoding fails.
                    EventBus.getDefault().post(new MessageEvent(ret.getText()));
                } else {
                    Toast.makeText(activity, "识别失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(new Bitmap[]{bitmap, null});
    }

    public static void shareUrl(Context context, String url) {
        OnekeyShare oks = new OnekeyShare();
        // The launcher drawable is decoded again on every call and used as the share image.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launch);
        oks.setTitle("示例软件");
        oks.setImageData(bitmap);
        oks.setText("示例软件分享链接");
        oks.setUrl(url);
        // 启动分享GUI
        oks.show(context);
    }
}
