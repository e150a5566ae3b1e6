/*
 * Single hook asked to load data for the page number it is given.
 */
package com.melvitix.mc.in.callback;

public interface RefreshDataCallBack {
	void getData(int pageNo);
}
