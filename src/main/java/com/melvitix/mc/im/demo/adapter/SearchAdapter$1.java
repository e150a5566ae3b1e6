/*
 * Click listener for one search-result row that opens the user detail screen with that user's
 * profile fields as intent extras. onClick does not run that body directly: it builds an AspectJ
 * join point, packs the listener, view and join point into the closure and hands the closure to
 * the shared ClickCounter. The closure's run then calls onClick_aroundBody0, which fills the
 * intent and starts the activity.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Intent;
import android.view.View;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.activity.UserInfoActivity;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SearchAdapter$1
  implements View.OnClickListener
{
  /**
   * Static description of the onClick execution, filled once by the static initializer and reused
   * to build each click's join point.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final SearchAdapter adapter;
  final User user;

  static
  {
    ajc$preClinit();
  }

  SearchAdapter$1(SearchAdapter searchAdapter, User user)
  {
    this.adapter = searchAdapter;
    this.user = user;
  }
  
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("SearchAdapter.java", SearchAdapter$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.adapter.SearchAdapter$1", "android.view.View", "view", "", "void"), 82);
  }
  
  // 跳转到用户详情页
  static final void onClick_aroundBody0(SearchAdapter$1 listener, View view, JoinPoint joinPoint)
  {
    Intent intent = new Intent();
    intent.putExtra("username", listener.user.getUsername());
    intent.putExtra("nick", listener.user.getNick());
    intent.putExtra("sex", listener.user.getSex());
    intent.putExtra("avatar", listener.user.getAvatar());
    intent.putExtra("deptname", listener.user.getDeptname());
    intent.putExtra("tel", listener.user.getTel());
    intent.putExtra("sign", listener.user.getSign());
    intent.putExtra("job", listener.user.getJob());
    intent.putExtra("email", listener.user.getEmail());
    // Uses the adapter's package-private context both as the launch source and to call
    // startActivity.
    intent.setClass(listener.adapter.context, UserInfoActivity.class);
    listener.adapter.context.startActivity(intent);
  }
  
  // 点击交由切面处理后再执行
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    ClickCounter counter = ClickCounter.getInstance();
    Object[] args = new Object[3];
    args[0] = this;
    args[1] = view;
    args[2] = joinPoint;
    counter.countViewClick(new SearchAdapter$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
  }
}
