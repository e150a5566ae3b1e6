/*
 * Closes the contact picker when the cancel text is tapped. The click is routed through an AspectJ
 * closure to ClickCounter as the other listeners do, and the body in onClick_aroundBody0 is
 * reached only through that closure's run.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// 取消按钮点击事件
class SingleSelectContactActivity$5 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final SingleSelectContactActivity activity;

    static {
        ajc$preClinit();
    }

    SingleSelectContactActivity$5(SingleSelectContactActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SingleSelectContactActivity.java", SingleSelectContactActivity$5.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.SingleSelectContactActivity$5", "android.view.View", "view", "", "void"), 266);
    }

    static final void onClick_aroundBody0(SingleSelectContactActivity$5 listener, View view, JoinPoint joinPoint) {
        // finish runs without setResult, so a caller waiting in @-mention mode gets
        // RESULT_CANCELED and no extras.
        listener.activity.finish();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickCounter counter = ClickCounter.getInstance();
        Object[] state = {this, view, joinPoint};
        SingleSelectContactActivity$5$AjcClosure1 closure = new SingleSelectContactActivity$5$AjcClosure1(state);
        counter.countViewClick(closure.linkClosureAndJoinPoint(69648));
    }
}
