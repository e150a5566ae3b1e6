/*
 * Handles taps on the delete-tag button. onClick builds an AspectJ join point, packs it with this
 * listener and the view into a closure and hands that to ClickCounter; when the closure runs,
 * performClick asks the owning activity to show its delete confirmation dialog.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TagInfoActivity$3 implements View.OnClickListener
  {
    /**
     * Filled once by the static initializer when the class loads, so it is set before any instance
     * can receive a click.
     */
    private static JoinPoint.StaticPart clickPoint = null;
    final TagInfoActivity activity;

    static
    {
      initClickPoint();
    }

    TagInfoActivity$3(TagInfoActivity activity)
    {
      this.activity = activity;
    }

    private static void initClickPoint()
    {
      Factory factory = new Factory("TagInfoActivity.java", TagInfoActivity$3.class);
      clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.TagInfoActivity$3", "android.view.View", "v", "", "void"), 179);
    }

    static final void performClick(TagInfoActivity$3 listener, View view, JoinPoint joinPoint)
    {
      listener.activity.showMyDialog("删除标签?");
    }

    @Override
    public void onClick(View view)
    {
      JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
      ClickCounter.getInstance().countViewClick(new TagInfoActivity$3$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
    }
  }
