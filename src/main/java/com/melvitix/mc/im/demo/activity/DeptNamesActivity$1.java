/*
 * Handles a click on the search bar of DeptNamesActivity. onClick builds a join point and packs
 * itself, the view and that join point into a state array. It then hands a
 * DeptNamesActivity$1$AjcClosure1 over that array to ClickCounter.countViewClick. The navigation
 * itself sits in onClick_aroundBody0, which in this code is reached only through the closure's run
 * method.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DeptNamesActivity$1 implements View.OnClickListener {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	final DeptNamesActivity activity;

	DeptNamesActivity$1(DeptNamesActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads typeId, typeLevel and typeName from the activity at click time, so the search screen
	 * receives the values onCreate took from the intent.
	 */
	static final void onClick_aroundBody0(DeptNamesActivity$1 listener, View view, JoinPoint joinPoint) {
		Intent intent = new Intent(listener.activity, AddressBookSearchActivity.class);
		intent.putExtra("channel", 4);
				intent.putExtra("typeId", listener.activity.typeId);
				intent.putExtra("typeLevel", listener.activity.typeLevel);
				intent.putExtra("typeName", listener.activity.typeName);
				listener.activity.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
		// The slot order must match the casts in DeptNamesActivity$1$AjcClosure1.run: 0 listener,
		// 1 view, 2 join point.
		Object[] state = new Object[3];
		state[0] = this;
		state[1] = view;
		state[2] = joinPoint;
		ClickCounter
				.getInstance().countViewClick(
						new DeptNamesActivity$1$AjcClosure1(state)
								.linkClosureAndJoinPoint(69648));
	}

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() { 
		Factory factory = new Factory("DeptNamesActivity.java",
				DeptNamesActivity$1.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
						"com.melvitix.mc.im.demo.activity.DeptNamesActivity$1",
						"android.view.View", "view", "", "void"), 93);
	}
}
