/*
 * Handles a click on a folder row from COFUserPhotoRecyclerViewAdapter by opening
 * COFUserPhotoShowActivity with that row's folder. onClick builds a JoinPoint for the click, packs
 * it with itself and the view into a FolderClickClosure and passes that to
 * ClickCounter.countViewClick; the activity is started only in onClickBody, which the closure's
 * run calls. The holder and position come from setItemData at bind time.
 */
package com.melvitix.mc.in.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvitix.mc.in.activity.COFUserPhotoShowActivity;
import com.melvitix.mc.in.datamodel.UserImageFolderInfo;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FolderClickListener
  implements View.OnClickListener
{
  /**
   * Built once in the static initializer and shared by every instance.
   */
  private static JoinPoint.StaticPart onClickJoinPoint = null;
  final COFUserPhotoRecyclerViewAdapter.MyViewHolder holder;
  final int position;
  
  static
  {
    initJoinPoints();
  }
  
  FolderClickListener(COFUserPhotoRecyclerViewAdapter.MyViewHolder holder, int position)
  {
    this.holder = holder;
    this.position = position;
  }
  
  private static void initJoinPoints()
  {
    Factory factory = new Factory("COFUserPhotoRecyclerViewAdapter.java", FolderClickListener.class);
    onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.in.adapter.COFUserPhotoRecyclerViewAdapter$MyViewHolder$1", "android.view.View", "v", "", "void"), 77);
  }
  
  static final void onClickBody(FolderClickListener listener, View view, JoinPoint joinPoint)
  {
    // The folder goes to the activity as a Parcelable under the key "Detail".
    Intent intent = new Intent(listener.holder.getOuterAdapter().context, COFUserPhotoShowActivity.class);
    Bundle bundle = new Bundle();
    // position is the one captured at bind time, looked up again in the adapter's current list.
    UserImageFolderInfo folderInfo = listener.holder.getOuterAdapter().data.get(listener.position);
    bundle.putParcelable("Detail", folderInfo);
    intent.putExtras(bundle);
    listener.holder.getOuterAdapter().context.startActivity(intent);
  }
  
  // 点击交由点击统计执行，再回调onClickBody
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
    ClickCounter clickCounter = ClickCounter.getInstance();
    // The order here must match the casts in FolderClickClosure.run.
    Object[] args = new Object[3];
    args[0] = this;
    args[1] = view;
    args[2] = joinPoint;
    clickCounter.countViewClick(new FolderClickClosure(args).linkClosureAndJoinPoint(69648));
  }
}
