/*
 * Single hook that receives the same arguments as an AdapterView item click.
 */
package com.melvitix.mc.in.callback;

import android.view.View;
import android.widget.AdapterView;

public interface OnDialogItemSelectCallBack {
	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
