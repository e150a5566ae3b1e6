/*
 * Wraps a focusable PopupWindow that holds one message TextView inflated from popup_layout.
 * Callers set the text with setNoticeText and show popupWindow themselves.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvitix.vpplus.R;

public final class NoticePopup {
    public TextView messageView;
    public PopupWindow popupWindow;

    public void setNoticeText(String text) {
        messageView.setText(text);
    }

    public NoticePopup(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
        this.messageView = (TextView) inflate.findViewById(R.id.popup_message);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The width is two thirds of the screen width in pixels, for example 720 of 1080. The
        // height of -2 is ViewGroup.LayoutParams.WRAP_CONTENT, and true makes the window
        // focusable.
        this.popupWindow = new PopupWindow(inflate, (displayMetrics.widthPixels * 2) / 3, -2, true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        this.popupWindow.setAnimationStyle(R.style.PopupAnims);
        // Any touch delivered to the window, inside the message or outside it, dismisses the popup
        // and is consumed.
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                NoticePopup.this.popupWindow.dismiss();
                return true;
            }
        });
    }
}
