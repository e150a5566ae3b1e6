/*
 * Popup with two actions that both use the content string given to the constructor: one opens it
 * through AppUtils.openUrl, the other shares it through AppUtils.shareUrl. While the popup exists,
 * the host activity's window is dimmed to alpha 0.8, and the dismiss listener restores 1.0. Clicks
 * go to onClick, which hands a SharePopupClickClosure to ClickCounter.countViewClick. handleClick
 * performs the action when that closure runs.
 */
package com.melvitix.vpplus.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.util.AppUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 自定义PopupWindow
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private View shareLayout, qrCodeLayout;
    private Context context;
    /**
     * Passed unchanged to both actions.
     */
    private String shareContent;

    public SharePopupWindow(Context context, String content) {
        super(context);
        this.context = context;
        this.shareContent = content;
        View view = LayoutInflater.from(this.context).inflate(R.layout.cus_popupwindow, (ViewGroup) null);
        shareLayout = view.findViewById(R.id.ll_share);
        qrCodeLayout = view.findViewById(R.id.ll_qrcode);
        qrCodeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        setContentView(view);
        // The popup takes 35% of the screen width: a 1080-pixel-wide display gives 378.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.35);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        update();

        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x0000000);
        setBackgroundDrawable(dw);
        // The context is cast to Activity here and in the dismiss listener, so constructing with
        // any other Context fails. The dimming starts in the constructor, not when the popup is
        // shown.
        setWindowAlpha((Activity) context, 0.8f);
        setOnDismissListener(new OnDismissListener() {
                                 @Override
                                 public void onDismiss() {
                                     setWindowAlpha((Activity) SharePopupWindow.this.context, 1.0f);
                                 }
                             }
        );
    }

    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND. Callers pass 0.8 to
     * dim and 1.0 to restore.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private static final JoinPoint.StaticPart clickPoint;

    static {
        // Static join-point description, built once and shared by every click on this popup.
        Factory factory = new Factory("CustomPopwindow.java", SharePopupWindow.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.CustomPopwindow", "android.view.View", "v", "", "void"), 66);
    }

    static final void handleClick(SharePopupWindow popupWindow, View view) {
        switch (view.getId()) {
            case R.id.ll_qrcode:
                // Neither action dismisses the popup, so it stays open after a click.
                AppUtils.openUrl(popupWindow.context, popupWindow.shareContent);
                break;
            case R.id.ll_share:
                AppUtils.shareUrl(popupWindow.context, popupWindow.shareContent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        ClickCounter clickCounter = ClickCounter.getInstance();
        ProceedingJoinPoint closurePoint = new SharePopupClickClosure(new Object[]{
                this, v, joinPoint
        }).linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(closurePoint);
    }

}
