/*
 * Callback contract with two no-argument hooks, onConfirm and onCancle.
 */
package com.melvitix.mc.in.callback;

public interface OnDialogCallBack {
	void onConfirm();
	void onCancle();
}
