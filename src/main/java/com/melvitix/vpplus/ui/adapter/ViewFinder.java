/*
 * Caches child-view lookups by storing a SparseArray in the parent view's tag, so each id is
 * searched only once. The tag must hold nothing else, or the cast below fails.
 */
package com.melvitix.vpplus.ui.adapter;

import android.util.SparseArray;
import android.view.View;

public final class ViewFinder {
	public static <T extends View> T findCachedView(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<>();
			view.setTag(holder);
		}

		View childView = holder.get(id);
		if (null == childView) {
			childView = view.findViewById(id);
			holder.put(id, childView);
		}

		return (T) childView;
	}
}
