/*
 * Starts activities by class name through a chain of overloads that all end in the String and
 * Bundle form, which copies the bundle into an explicit Intent and launches it. The image viewer
 * helper packs its arguments under fixed keys and opens COFShowImgVpActivity through that same
 * path.
 */
package com.melvitix.mc.in.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.melvitix.mc.in.activity.COFShowImgVpActivity;
import com.melvitix.mc.in.datamodel.UserImageInfo;

import java.util.ArrayList;
import java.util.List;

public class ActUtil {

    public static void startMyActivity(Activity pActivity, Class<?> clazz) {
        startMyActivity(pActivity, clazz, new Bundle());
    }

    public static void startMyActivity(Activity pActivity, Class<?> clazz,
                                       Bundle pBundle) {
        startMyActivity(pActivity, clazz.getName(), pBundle);
    }

    public static void startMyActivity(Activity pActivity, String className) {
        startMyActivity(pActivity, className, new Bundle());
    }

    public static void startMyActivity(Activity pActivity, String className,
                                       Bundle pBundle) {
        Intent intent = new Intent();
        intent.putExtras(pBundle);
        intent.setClassName(pActivity, className);
        // Only FLAG_ACTIVITY_CLEAR_TOP stored under "IntentFlag" becomes an Intent flag; a missing
        // key reads as 0 and adds nothing, and any other value stays only as an extra.
        if (pBundle.getInt("IntentFlag") == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
            intent.addFlags(pBundle.getInt("IntentFlag"));
        }
        pActivity.startActivity(intent);
    }

    /**
     * 打开图片浏览的 Activity
     *
     * @param position      当前显示的图片位置
     * @param loadImageType 图片加载方式
     * @param selectFlag    选择标记
     * @param list          图片信息列表
     * @param className     传给图片浏览界面的类名串
     */
    public static void startShowImgVpActivity(Activity activity, int position, int loadImageType, String selectFlag, List<UserImageInfo> list, String className) {
        Bundle bundle = new Bundle();
        bundle.putString("ClassName", className);
        // The list must be an ArrayList at runtime, or this cast throws ClassCastException before
        // anything starts.
        bundle.putParcelableArrayList("List", (ArrayList<? extends Parcelable>) list);
        bundle.putInt("LoadImageType", loadImageType);
        bundle.putInt("Position", position);
        bundle.putString("SelectFlag", selectFlag);
        ActUtil.startMyActivity(activity, COFShowImgVpActivity.class, bundle);
    }

}
