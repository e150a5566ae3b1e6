/*
 * Handles taps on a member cell of the tag grid. getView creates one listener per bind, capturing
 * that cell's three views, the user found by the user manager and its name, nick and avatar. Each
 * click is wrapped with its AspectJ join point in a closure for ClickCounter; performClick,
 * reached through it, removes the member while the adapter is in delete mode and otherwise opens
 * the member's profile.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TagInfoActivity$InnerTagAdapter$3 implements View.OnClickListener
    {
      private static JoinPoint.StaticPart clickPoint = null;
      final TagInfoActivity.InnerTagAdapter adapter;
      /**
       * Captured at bind time; getView sets a new listener every time it binds a cell, so these
       * match the cell being tapped.
       */
      final TextView tvUsername;
      final ImageView ivAvatar;
      final ImageView ivDelete;
      final User user;
      final String username;
      final String usernick;
      final String useravatar;

      static
      {
        initClickPoint();
      }

      TagInfoActivity$InnerTagAdapter$3(TagInfoActivity.InnerTagAdapter adapter, TextView tvUsername, ImageView ivAvatar, ImageView ivDelete, User user, String username, String usernick, String useravatar)
      {
        this.adapter = adapter;
        this.tvUsername = tvUsername;
        this.ivAvatar = ivAvatar;
        this.ivDelete = ivDelete;
        this.user = user;
        this.username = username;
        this.usernick = usernick;
        this.useravatar = useravatar;
      }

      private static void initClickPoint()
      {
        Factory factory = new Factory("TagInfoActivity.java", TagInfoActivity$InnerTagAdapter$3.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.TagInfoActivity$InnerTagAdapter$3", "android.view.View", "v", "", "void"), 518);
      }

      static final void performClick(TagInfoActivity$InnerTagAdapter$3 listener, View view, JoinPoint joinPoint)
      {
        // 适配器以所属的TagInfoActivity作为context创建
        TagInfoActivity activity = (TagInfoActivity) listener.adapter.context ;
        // The member is dropped and the adapter set again so every cell is rebuilt; isInDeleteMode
        // stays true, so the remaining badges stay shown.
        if (listener.adapter.isInDeleteMode){
          // The cell hides at once, before the grid is rebuilt.
          listener.tvUsername.setVisibility(View.GONE);
          listener.ivAvatar.setVisibility(View.GONE);
          listener.ivDelete.setVisibility(View.GONE);
          // memberList is the same list the adapter holds as users, so the cell count drops too: 3
          // members give 5 cells, after one removal 4.
          activity.memberList.remove(listener.user);
          activity.gridView.setAdapter(activity.adapter);
        }
        else{
          // Outside delete mode the tap opens the profile; name, nick and avatar come from the
          // captured values, the other extras straight from the user.
          Intent intent = new Intent(activity, UserInfoActivity.class);
          intent.putExtra("username", listener.username);
          intent.putExtra("nick", listener.usernick);
          intent.putExtra("avatar", listener.useravatar);
          intent.putExtra("deptname", listener.user.getDeptname());
          intent.putExtra("sex", listener.user.getSex());
          intent.putExtra("email", listener.user.getEmail());
          intent.putExtra("job", listener.user.getJob());
          activity.startActivity(intent);
        }
      }

      @Override
      public void onClick(View view)
      {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        ClickCounter.getInstance().countViewClick(new TagInfoActivity$InnerTagAdapter$3$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
      }
    }
