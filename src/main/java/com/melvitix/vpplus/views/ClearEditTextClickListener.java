/*
 * Clear-icon listener that sends each click to ClickCounter as a join point plus a closure. The
 * closure's run is what empties the field.
 */
package com.melvitix.vpplus.views;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 本类为了使用AOP拦截{@link com.melvitix.vpplus.views.ClearEditText}的点击事件而包裹{@link ClearEditText.OnClearClickListener}类
 */
class ClearEditTextClickListener implements ClearEditText.OnClearClickListener {
	private static final JoinPoint.StaticPart onClickStaticPart;
	final ClearEditText clearEditText;

	static {
		Factory factory = new Factory("ClearEditText.java", ClearEditTextClickListener.class);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.views.ClearEditText$1", "", "", "", "void"), 26);
	}

	ClearEditTextClickListener(ClearEditText clearEditText) {
		this.clearEditText = clearEditText;
	}

	@Override
	public void onClick(){
		JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this);
		// The array order matters, because ClearTextClosure reads state[0] as this listener.
		ClickCounter.getInstance().countViewClick(new ClearTextClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Sets the owning field's text to an empty string, and is called from ClearTextClosure.run.
	 */
	static void clearText(ClearEditTextClickListener cxt){
		cxt.clearEditText.setText("");
	}
}
