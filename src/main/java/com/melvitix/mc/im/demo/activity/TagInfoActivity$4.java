/*
 * Handles taps on the mass-send button. onClick wraps the click and its AspectJ join point in a
 * closure for ClickCounter; performClick, reached when that closure runs, opens
 * MassSendMsgActivity for the activity's current tag.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TagInfoActivity$4 implements View.OnClickListener
  {
    /**
     * Set once by the static initializer before any instance exists, and shared by every click on
     * this listener class.
     */
    private static JoinPoint.StaticPart clickPoint = null;
    final TagInfoActivity activity;

    static
    {
      initClickPoint();
    }

    TagInfoActivity$4(TagInfoActivity activity)
    {
      this.activity = activity;
    }

    private static void initClickPoint()
    {
      Factory factory = new Factory("TagInfoActivity.java", TagInfoActivity$4.class);
      clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.TagInfoActivity$4", "android.view.View", "v", "", "void"), 187);
    }

    static final void performClick(TagInfoActivity$4 listener, View view, JoinPoint joinPoint)
    {
      Intent intent = new Intent(listener.activity, MassSendMsgActivity.class);
      // tagId is read from the "tagId" intent extra in onCreate, -1 if absent, and is forwarded
      // here unchanged under the key "tagid".
      intent.putExtra("tagid", listener.activity.tagId);
      listener.activity.startActivity(intent);
    }

    @Override
    public void onClick(View view)
    {
      JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
      ClickCounter.getInstance().countViewClick(new TagInfoActivity$4$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
    }
  }
