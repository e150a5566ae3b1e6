/*
 * Handles a tap on the row above the contact list. Its target depends on the screen's mode,
 * checked in a fixed order: non-empty share data first, then a message to forward, then @-mention
 * mode. Any other case shows a failure toast and closes the screen. As with the other click
 * listeners, onClick routes through a closure to ClickCounter, and the body in onClick_aroundBody0
 * runs via that closure's run.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// 跳转群聊/@所有人
class SingleSelectContactActivity$4 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final SingleSelectContactActivity activity;

    static {
        ajc$preClinit();
    }

    SingleSelectContactActivity$4(SingleSelectContactActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SingleSelectContactActivity.java", SingleSelectContactActivity$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.SingleSelectContactActivity$4", "android.view.View", "v", "", "void"), 242);
    }

    static final void onClick_aroundBody0(SingleSelectContactActivity$4 listener, View view, JoinPoint joinPoint) {
        // This is the same test onCreate uses to set shareFlag, so share mode wins here as it does
        // there. The group list receives the shared text under "data".
        if (listener.activity.shareData != null && !("").equals(listener.activity.shareData)) {
            // 跳转群组
            Intent intent = new Intent(listener.activity, GroupListActivity.class);
            intent.putExtra("data", listener.activity.shareData);
            listener.activity.startActivity(intent);
            return;
        }

        if (listener.activity.forwardMsg != null) {
            // The forwarded message travels as a Parcelable in a Bundle under "forwardMsg", the
            // same key the activity read it from.
            Intent intent = new Intent(listener.activity, GroupListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("forwardMsg", listener.activity.forwardMsg);
            intent.putExtras(bundle);
            listener.activity.startActivity(intent);
            return;
        }

        if (listener.activity.aitterFlag) {
            // The caller reads "aitterAll" to mention every member instead of one user, after the
            // "@" at "start".
            listener.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("aitterAll", true).putExtra("start", listener.activity.start));
            listener.activity.finish();
            return;
        }

        // Group-owner transfer mode hides this row in onCreate, so this branch is normally reached
        // only when the intent set no mode.
        Toast.makeText(listener.activity, "操作失败，请重试...", Toast.LENGTH_SHORT).show();
        listener.activity.finish();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickCounter counter = ClickCounter.getInstance();
        // The element order must match the casts in the closure's run: listener, view, join point.
        Object[] state = {this, view, joinPoint};
        SingleSelectContactActivity$4$AjcClosure1 closure = new SingleSelectContactActivity$4$AjcClosure1(state);
        counter.countViewClick(closure.linkClosureAndJoinPoint(69648));
    }
}
