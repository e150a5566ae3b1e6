/*
 * Handles taps on the grid's last cell, the minus button. Each click is wrapped with its AspectJ
 * join point in a closure for ClickCounter; performClick, reached through that closure, enables
 * the save button, turns on the adapter's delete mode and asks the grid to rebind, after which
 * getView hides the add and minus cells and badges each member.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TagInfoActivity$InnerTagAdapter$1 implements View.OnClickListener
    {
      private static JoinPoint.StaticPart clickPoint = null;
      final TagInfoActivity.InnerTagAdapter adapter;

      static
      {
        initClickPoint();
      }

      TagInfoActivity$InnerTagAdapter$1(TagInfoActivity.InnerTagAdapter adapter)
      {
        this.adapter = adapter;
      }

      private static void initClickPoint()
      {
        Factory factory = new Factory("TagInfoActivity.java", TagInfoActivity$InnerTagAdapter$1.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.TagInfoActivity$InnerTagAdapter$1", "android.view.View", "v", "", "void"), 464);
      }

      static final void performClick(TagInfoActivity$InnerTagAdapter$1 listener, View view, JoinPoint joinPoint)
      {
        // 适配器以所属的TagInfoActivity作为context创建
        TagInfoActivity activity = (TagInfoActivity) listener.adapter.context ;
        activity.tvSaveTag.setEnabled(true) ;
        // Set before notifyDataSetChanged so the rebind reads delete mode; a tap on the grid
        // without a scroll later turns it off again.
        listener.adapter.isInDeleteMode = true ;
        listener.adapter.notifyDataSetChanged() ;
      }

      @Override
      public void onClick(View view)
      {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        ClickCounter.getInstance().countViewClick(new TagInfoActivity$InnerTagAdapter$1$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
      }
    }
