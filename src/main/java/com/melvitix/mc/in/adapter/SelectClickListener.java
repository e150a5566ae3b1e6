/*
 * Toggles the selection of one image in COFUserPhotoShowRvAdapter, capping the number of selected
 * images at 9. onClick builds a JoinPoint, packs it with itself and the view into a
 * SelectClickClosure and passes that to ClickCounter.countViewClick; the toggle happens in
 * onClickBody, which the closure's run calls. onClickBody edits the entry's flag and the adapter's
 * selectImageList and selectCount, rebinds the grid and reports the list through the adapter's
 * handler.
 */
package com.melvitix.mc.in.adapter;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SelectClickListener
  implements View.OnClickListener
{
  /**
   * Built once in the static initializer and shared by every instance.
   */
  private static JoinPoint.StaticPart onClickJoinPoint = null;
  final COFUserPhotoShowRvAdapter.MyViewHolder holder;
  final UserImageInfo userImageDetail;
  
  static
  {
    initJoinPoints();
  }
  
  SelectClickListener(COFUserPhotoShowRvAdapter.MyViewHolder holder, UserImageInfo userImageDetail)
  {
    this.holder = holder;
    this.userImageDetail = userImageDetail;
  }
  
  private static void initJoinPoints()
  {
    Factory factory = new Factory("COFUserPhotoShowRvAdapter.java", SelectClickListener.class);
    onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.in.adapter.COFUserPhotoShowRvAdapter$MyViewHolder$2", "android.view.View", "v", "", "void"), 102);
  }
  
  static final void onClickBody(SelectClickListener listener, View view, JoinPoint joinPoint)
  {
    // New selections are refused once 9 are chosen, while deselecting is always allowed; with 9
    // selected, tapping an unselected image shows the toast, and tapping a selected one drops the
    // count to 8.
    if (listener.holder.getOuterAdapter().selectCount < 9 || view.isSelected())
    {
      // The selector's selected state was set from the entry's flag in setItemData, so it tells
      // which way to toggle.
      if (view.isSelected())
      {
        if (listener.holder.getOuterAdapter().selectImageList.contains(listener.userImageDetail)) {
          listener.holder.getOuterAdapter().selectImageList.remove(listener.userImageDetail);
        }
        listener.userImageDetail.setIsSelected("0");
        listener.holder.getOuterAdapter().selectCount = (-1 + listener.holder.getOuterAdapter().selectCount);
      }
      else
      {
        listener.userImageDetail.setIsSelected("1");
        listener.holder.getOuterAdapter().selectImageList.add(listener.userImageDetail);
        listener.holder.getOuterAdapter().selectCount = (1 + listener.holder.getOuterAdapter().selectCount);
      }
      // Rebinding makes every selector reflect the updated "1"/"0" flags.
      listener.holder.getOuterAdapter().notifyDataSetChanged();
      Message message = Message.obtain();
      // The message carries the adapter's own list object, so the receiver sees later changes to
      // it.
      message.obj = listener.holder.getOuterAdapter().selectImageList;
      message.what = 1;
      listener.holder.getOuterAdapter().handler.sendMessage(message);
    }
    else
    {
      Toast.makeText(listener.holder.getOuterAdapter().context, "只能选择9个", Toast.LENGTH_SHORT).show();
    }
  }
  
  // 点击交由点击统计执行，再回调onClickBody
  public void onClick(View view)
  {
    // The order of args must match the casts in SelectClickClosure.run.
    JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
    ClickCounter clickCounter = ClickCounter.getInstance();
    Object[] args = new Object[3];
    args[0] = this;
    args[1] = view;
    args[2] = joinPoint;
    clickCounter.countViewClick(new SelectClickClosure(args).linkClosureAndJoinPoint(69648));
  }
}
