/*
 * Click handling for one photo in the user photo-show list. Each click builds a join point from
 * the shared static part, packs the listener, the view and that join point into a
 * ShowImageClickClosure, and hands it to ClickCounter.countViewClick. onClickBody holds the real
 * work: it opens the image viewer at this photo and closes the current screen.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import com.melvitix.mc.in.activity.COFPublishActivity;
import com.melvitix.mc.in.util.ActUtil;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PhotoShowImageClickListener
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart onClickJoinPoint = null;
  final COFUserPhotoShowRvAdapter.MyViewHolder holder;
  final int position;
  
  static
  {
    initJoinPoints();
  }
  
  PhotoShowImageClickListener(COFUserPhotoShowRvAdapter.MyViewHolder holder, int position)
  {
    this.holder = holder;
    this.position = position;
  }
  
  private static void initJoinPoints()
  {
    Factory factory = new Factory("COFUserPhotoShowRvAdapter.java", PhotoShowImageClickListener.class);
    // Built once in the static block, so every click reuses this static part and only the join
    // point is new per click.
    onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.in.adapter.COFUserPhotoShowRvAdapter$MyViewHolder$1", "android.view.View", "v", "", "void"), 94);
  }
  
  static final void onClickBody(PhotoShowImageClickListener listener, View view, JoinPoint joinPoint)
  {
    // Starts the viewer at this holder's position over the outer adapter's whole imageList, so
    // paging can move to the other photos.
    ActUtil.startShowImgVpActivity(listener.holder.getOuterAdapter().context, listener.position, 0, "1", listener.holder.getOuterAdapter().imageList, COFPublishActivity.class.getName());
    // Finishes the adapter's activity right after starting the viewer, which takes it off the back
    // stack.
    listener.holder.getOuterAdapter().context.finish();
  }
  
  // 点击交由点击统计执行，再回调onClickBody
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
    ClickCounter clickCounter = ClickCounter.getInstance();
    // Same order as onClickBody's parameters: listener, view, join point.
    Object[] args = new Object[3];
    args[0] = this;
    args[1] = view;
    args[2] = joinPoint;
    clickCounter.countViewClick(new ShowImageClickClosure(args).linkClosureAndJoinPoint(69648));
  }
}
