/*
 * Handles taps on the grid's add cell, the second to last one. Each click is wrapped with its
 * AspectJ join point in a closure for ClickCounter; performClick, reached through that closure,
 * enables save and opens CreateTagActivity with a copy of the current members as "existList" and,
 * for an existing tag, its id as "tagid".
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TagInfoActivity$InnerTagAdapter$2 implements View.OnClickListener
    {
      private static JoinPoint.StaticPart clickPoint = null;
      final TagInfoActivity.InnerTagAdapter adapter;

      static
      {
        initClickPoint();
      }

      TagInfoActivity$InnerTagAdapter$2(TagInfoActivity.InnerTagAdapter adapter)
      {
        this.adapter = adapter;
      }

      private static void initClickPoint()
      {
        Factory factory = new Factory("TagInfoActivity.java", TagInfoActivity$InnerTagAdapter$2.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.TagInfoActivity$InnerTagAdapter$2", "android.view.View", "v", "", "void"), 483);
      }

      static final void performClick(TagInfoActivity$InnerTagAdapter$2 listener, View view, JoinPoint joinPoint)
      {
        // 适配器以所属的TagInfoActivity作为context创建
        TagInfoActivity activity = (TagInfoActivity) listener.adapter.context ;
        activity.tvSaveTag.setEnabled(true) ;
        // A separate copy, so later removals from memberList on this screen do not change the list
        // in the intent; ArrayList also satisfies the Serializable cast below.
        List memberNum = new ArrayList();
        memberNum.addAll(activity.memberList);
        Intent intent = new Intent(activity, CreateTagActivity.class);
        // An id of -1 marks a screen opened without an existing tag; the id sent is read from the
        // Tag object, not from tagId.
        if (activity.tagId != -1)
          intent.putExtra("tagid", activity.tag.getTagId());
        intent.putExtra("existList", (Serializable)memberNum);
        activity.startActivity(intent);
      }

      @Override
      public void onClick(View view)
      {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        ClickCounter.getInstance().countViewClick(new TagInfoActivity$InnerTagAdapter$2$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
      }
    }
