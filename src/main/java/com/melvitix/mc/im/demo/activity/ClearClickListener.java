/*
 * Empties the search box when the clear button is clicked, sending each click through ClickCounter
 * first. The static block builds the join-point description once per class load; onClick pairs a
 * fresh JoinPoint with a ClearClickClosure, and the text is cleared only when that closure's run
 * calls onClickBody.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;
import android.widget.EditText;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ClearClickListener
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart onClickStaticPart;
  final SearchActivity activity;
  final EditText etSearch;

  static
  {
    initJoinPoints();
  }

  ClearClickListener(SearchActivity activity, EditText etSearch)
  {
    this.activity = activity;
    this.etSearch = etSearch;
  }

  private static void initJoinPoints()
  {
    Factory factory = new Factory("SearchActivity.java", ClearClickListener.class);
    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.SearchActivity$2", "android.view.View", "view", "", "void"), 93);
  }

  static final void onClickBody(ClearClickListener listener, View view, JoinPoint joinPoint)
  {
    // Setting empty text fires SearchActivity's TextWatcher, which in either search channel hides
    // the clear button and shows an empty result list.
    listener.etSearch.setText("");
  }

  // The click is routed through the click aspect, which then runs onClickBody.
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
    ClickCounter clickCounter = ClickCounter.getInstance();
    Object[] state = new Object[3];
    state[0] = this;
    state[1] = view;
    state[2] = joinPoint;
    clickCounter.countViewClick(new ClearClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}
