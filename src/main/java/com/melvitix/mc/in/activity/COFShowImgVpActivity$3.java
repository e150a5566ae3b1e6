/*
 * Handles taps on the select mark in the image preview screen: the current image is added to or
 * removed from the activity's selectList, with a cap of 9, and the counter in the header is
 * refreshed. onClick does no selection work itself; it builds a join point and a closure and hands
 * them to ClickCounter, and the toggle runs only when that closure's run() calls
 * onClick_aroundBody0. The body reads and writes the activity's package-visible fields
 * (mUserImageInfos, position, iv_select, selectList, tv_right), so it always acts on whatever page
 * onPageSelected last recorded.
 */
package com.melvitix.mc.in.activity;

import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.demo.MCApplication;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class COFShowImgVpActivity$3 implements View.OnClickListener {
    final COFShowImgVpActivity activity;
    COFShowImgVpActivity$3(COFShowImgVpActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("COFShowImgVpActivity.java", COFShowImgVpActivity$3.class);
        // Builds the static join-point description of onClick(View) once, when the class loads;
        // every click reuses it.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.in.activity.COFShowImgVpActivity$3", "android.view.View", "v", "", "void"), 115);
    }

    // 选中或取消当前图片，最多选择9张
    static final void onClick_aroundBody0(COFShowImgVpActivity$3 listener, View v, JoinPoint joinPoint) {
        // position is the page index that the activity's onPageSelected keeps current, so this is
        // the image on screen.
        UserImageInfo userImageInfo = listener.activity.mUserImageInfos.get(listener.activity.position);
        // The direction of the toggle comes from the mark's selected state, not from the image's
        // own flag.
        if (listener.activity.iv_select.isSelected()) {
            if (listener.activity.selectList.contains(userImageInfo)) {
                listener.activity.selectList.remove(userImageInfo);
            }
            // The "0"/"1" string flag is what onPageSelected and setData read back to redraw the
            // mark, so it must change together with iv_select.
            userImageInfo.setIsSelected("0");
            listener.activity.iv_select.setSelected(false);
        } else if (listener.activity.selectList.size() < 9) {
            userImageInfo.setIsSelected("1");
            listener.activity.iv_select.setSelected(true);
            // Keeps one entry per image (by UserImageInfo.equals) even if the flag and the mark
            // got out of step.
            if (!listener.activity.selectList.contains(userImageInfo)) {
                listener.activity.selectList.add(userImageInfo);
            }
        } else {
            Toast.makeText(MCApplication.context, "只能选择9个", Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, including the toast path; for example, with 3 images chosen the
        // header reads the completion text followed by "(3/9)".
        listener.activity.tv_right.setText(listener.activity.getString(R.string.mc_circle_complete) + "(" + listener.activity.selectList.size() + "/9)");
    }

    @Override
    public void onClick(View v) {
        // Captures this listener and the clicked view so the closure can replay the call.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        // The state array order (listener, view, join point) must match the casts in
        // AjcClosure1.run.
        ClickCounter.getInstance().countViewClick(new COFShowImgVpActivity$3$AjcClosure1(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
    }
    private static JoinPoint.StaticPart ajc$tjp_0;
    static {
        ajc$preClinit();
    }
}
