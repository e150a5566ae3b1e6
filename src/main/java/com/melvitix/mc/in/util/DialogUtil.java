/*
 * Builds and shows the app's dialogs: a loading dialog with a spinning image, a list picker, and
 * tip dialogs with confirm and cancel actions. The static mDialog is the only shared state, and it
 * holds the loading dialog that showLoadingDialog reuses and dismissLoadingDialog closes. A
 * dismiss listener clears that field, so the next show builds a new dialog for whichever Activity
 * is passed then. The other methods build a new dialog on each call and route clicks to the
 * caller's callback, dismissing after the callback runs.
 */
package com.melvitix.mc.in.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.callback.OnDialogCallBack;
import com.melvitix.mc.in.callback.OnDialogItemSelectCallBack;
import com.melvitix.mc.in.widget.UserDefinedDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogUtil {
    /**
     * Holds the loading dialog created by showLoadingDialog; null means none exists, and both
     * dismissLoadingDialog and the dismiss listener reset it to null.
     */
    private static Dialog mDialog;

    /**
     * 创建自定义样式的加载对话框
     */
    public static Dialog createLoadingDialog(Activity context) {
        // Delegates with an empty message, so whether the layout's default tip text stays depends
        // on Util.isStringNull.
        return createLoadingDialog(context, "");
    }

    /**
     * 创建自定义样式的加载对话框
     *
     * @param msg     提示信息
     */
    public static Dialog createLoadingDialog(Activity context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.in_dialog_loading, null);// 得到加载view
        ImageView ivLayout = (ImageView) dialogView.findViewById(R.id.iv_loading);
        TextView tipTextView = (TextView) dialogView.findViewById(R.id.tv_loading);// 提示文字
        dialogView.findViewById(R.id.ll_loading);// 加载布局

        // The animation is attached to the image before the dialog exists, so it is already
        // running when the view is first drawn.
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.in_anim_loading);
        ivLayout.startAnimation(loadingAnimation);

        // The layout's own tip text is replaced only when Util.isStringNull rejects the message.
        if (!Util.isStringNull(msg)) {
            tipTextView.setText(msg);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.mc_loading_dialog);// 创建自定义样式dialog
        dialog.setView(dialogView);// 设置布局
        AlertDialog loadingDialog = dialog.create();

        // The window is only available after create(); a dimAmount of 0.3 darks the content behind
        // the dialog at 30 percent on the 0 to 1 scale.
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f; // 设置窗口外昏暗度
        window.setAttributes(params);

        // A back-key cancel also dismisses the dialog, which for dialogs from showLoadingDialog
        // fires the listener that clears mDialog.
        loadingDialog.setCancelable(true);// 是否可以按返回键取消
        return loadingDialog;
    }

    /**
     * Can be called when no loading dialog exists; it always ends with mDialog set to null.
     */
    public static void dismissLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing())
                mDialog.dismiss();
        }

        // Needed for a dialog that was built but is not showing, because only a real dismiss fires
        // the listener that clears the field.
        mDialog = null;
    }

    /**
     * Reuses any existing loading dialog, so the context argument is used only when none exists,
     * and repeated calls never stack a second dialog.
     */
    public static void showLoadingDialog(Activity context) {
        if (mDialog == null) {
            mDialog = createLoadingDialog(context);
            // Clears the shared field on every dismissal, including a back-key cancel, so a later
            // show builds a fresh dialog.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
        }

        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * Each tap passes the raw AdapterView arguments to the callback first and dismisses the picker
     * afterwards; position indexes into list.
     */
    public static void showSelectListDialog(Activity mContext, final List<String> list, final OnDialogItemSelectCallBack onDialogItemSelectCallBack) {
        LayoutInflater inflater_publish = LayoutInflater.from(mContext);
        View contentView = inflater_publish.inflate(R.layout.in_dialog_cof_publish_imges_select, null);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setView(contentView);
        final AlertDialog dialogShow = dialog.create();
        ListView listviw = (ListView) contentView.findViewById(R.id.listview);
        // With this ArrayAdapter constructor the row layout's root must be a TextView, which shows
        // each string's toString().
        listviw.setAdapter(new ArrayAdapter<String>(mContext,
                R.layout.in_dialog_list_tv, list));
        listviw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDialogItemSelectCallBack.onItemClick(parent, view, position, id);
                dialogShow.dismiss();
            }
        });
        dialogShow.show();
    }

    public static void showSelectListDialog(Activity mContext, String[] content, OnDialogItemSelectCallBack onDialogItemSelectCallBack) {
        // Copies into a resizable ArrayList because Arrays.asList alone is fixed-size; a null
        // array throws NullPointerException here.
        showSelectListDialog(mContext, new ArrayList<String>(Arrays.asList(content)), onDialogItemSelectCallBack);
    }

    public static void showTipDialog(Activity mContext, int resId, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // Resolves the string resource first, so an unknown id fails before any dialog is built.
        showTipDialog(mContext, mContext.getString(resId), leftListener, rightListener);
    }

    public static void showTipDialog(Activity mContext, int resId, final OnDialogCallBack onDialogCallBack) {
        showTipDialog(mContext, mContext.getString(resId), onDialogCallBack);
    }

    //自定义对话框
    public static void showTipDialog(final Activity mContext, final String content, final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        // Layout and button handling belong to UserDefinedDialog; this method only builds and
        // shows it.
        UserDefinedDialog userDefinedDialog = new UserDefinedDialog(mContext, content, leftListener, rightListener);
        userDefinedDialog.show();
    }

    /**
     * Confirm calls onConfirm and cancel calls onCancle, each before dismissing; every way of
     * closing reports exactly one of the two.
     */
    public static void showTipDialog(final Activity mContext, final String content, final OnDialogCallBack onDialogCallBack) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(mContext.getString(R.string.mc_circle_tip))
                .setMessage(content)
                .setPositiveButton(mContext.getString(R.string.mc_circle_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onDialogCallBack.onConfirm();
                        d.dismiss();

                    }
                }).setNegativeButton(mContext.getString(R.string.mc_circle_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                onDialogCallBack.onCancle();
                d.dismiss();

            }
        });
        final AlertDialog showDialog = dialog.create();
        // A back-key press closes the dialog without either button and is reported as onCancle; a
        // button's dismiss() does not fire this listener, so onCancle never runs twice.
        showDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDialogCallBack.onCancle();
            }
        });
        showDialog.show();

    }
}
